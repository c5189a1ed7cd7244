/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.login;

/**
 * Connection state of the IM session. onDisconnect code -3: the account was logged in elsewhere.
 */
public interface IYWConnectionListener {

    void onReConnecting();

    void onReConnected();

    void onDisconnect(int code, String info);
}
