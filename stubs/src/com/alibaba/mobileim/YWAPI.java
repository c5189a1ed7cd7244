/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.channel.util.YWLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the IM service: keeps the application and app key, one kit per account (signed in or written to),
 * the accounts (with their passwords) that have signed in to this service in this process, and the names the
 * backend registered the accounts with.
 */
public class YWAPI {

    private static Application sApplication;
    private static String sAppKey;
    private static final Map<String, YWIMKit> sKits = new HashMap<>();
    private static final Map<String, String> sPasswords = new HashMap<>();
    private static final Map<String, String> sNames = new HashMap<>();

    public static void init(Application application, String appKey) {
        sApplication = application;
        sAppKey = appKey;
    }

    public static void enableSDKLogOutput(boolean enable) {
        YWLog.setEnabled(enable);
    }

    /**
     * The kit of one account: the same instance for the same account and app key, so its
     * conversations stay while the process lives.
     */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = sKits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            sKits.put(key, kit);
        }
        return kit;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /**
     * An account opened by the app's backend (its IM registration, the replacement server's getimaccount), with the
     * name the app registered it with.
     */
    public static synchronized void registerAccount(String userId, String name) {
        if (!isEmpty(name)) {
            sNames.put(userId, name);
        }
    }

    /** The name the account was registered with; the account itself when it has none. */
    public static synchronized String nameOf(String userId) {
        String name = sNames.get(userId);
        return name == null ? userId : name;
    }

    /**
     * Checks a sign-in: the account and password must be given and the account must be the kit's.
     * The first sign-in of an account records its password; later ones must give the same.
     *
     * @return 0 when accepted, otherwise the error code
     */
    static synchronized int checkLogin(String kitUserId, String appKey, YWLoginParam param) {
        if (param == null || isEmpty(param.getUserId()) || isEmpty(param.getPassword())) {
            return YWLoginParam.ERROR_EMPTY;
        }
        if (!param.getUserId().equals(kitUserId)) {
            return YWLoginParam.ERROR_ACCOUNT;
        }
        String key = appKey + "/" + kitUserId;
        String saved = sPasswords.get(key);
        if (saved == null) {
            sPasswords.put(key, param.getPassword());
        } else if (!saved.equals(param.getPassword())) {
            return YWLoginParam.ERROR_PASSWORD;
        }
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
