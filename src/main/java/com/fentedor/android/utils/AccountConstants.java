/*
 * Holds string keys for account actions: querying info, logging in, logging out and binding a
 * mobile number.
 */
package com.fentedor.android.utils;

public class AccountConstants {

    public static final String ACTION_QUERY_INFO = "action.query.info";
    public static final String ACTION_ACCOUNT_LOGIN = "action.account.login";
    public static final String ACTION_ACCOUNT_LOGOUT = "action.account.logout";
    public static final String ACTION_ACCOUNT_MOBILE_BIND = "action.account.mobile.bind";

}
