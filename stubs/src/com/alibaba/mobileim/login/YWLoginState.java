/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.login;

/**
 * Login state of an IM core: idle (not logged in, or logged out / failed), logining, success.
 */
public enum YWLoginState {
    idle,
    logining,
    success
}
