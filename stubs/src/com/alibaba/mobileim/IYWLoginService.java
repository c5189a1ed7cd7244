/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Sign-in of a kit's account.
 */
public interface IYWLoginService {

    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
