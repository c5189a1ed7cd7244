/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.contact;

/**
 * A contact as the IM screens show it.
 */
public interface IYWContact {

    String getUserId();

    String getAppKey();

    /** An image URL, or a local drawable id written as a decimal string. */
    String getAvatarPath();

    String getShowName();
}
