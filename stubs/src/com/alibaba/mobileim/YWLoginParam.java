/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim;

/**
 * Account and password of one sign-in.
 */
public class YWLoginParam {

    static final int ERROR_EMPTY = 1;
    static final int ERROR_ACCOUNT = 2;
    static final int ERROR_PASSWORD = 3;

    private final String mUserId;
    private final String mPassword;

    private YWLoginParam(String userId, String password) {
        mUserId = userId;
        mPassword = password;
    }

    public static YWLoginParam createLoginParam(String uid, String pwd) {
        return new YWLoginParam(uid, pwd);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPassword() {
        return mPassword;
    }

    static String describe(int code) {
        switch (code) {
            case ERROR_EMPTY:
                return "帐号或密码为空";
            case ERROR_ACCOUNT:
                return "帐号与当前IMKit不一致";
            case ERROR_PASSWORD:
                return "密码错误";
            default:
                return "登录失败";
        }
    }
}
