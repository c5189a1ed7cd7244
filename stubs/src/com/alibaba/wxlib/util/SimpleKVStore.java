/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value settings, kept in the application's shared preferences (SysUtil.setApplication
 * must have run).
 */
public class SimpleKVStore {

    private static final String PREFS_NAME = "ywim_kvstore";

    private static SharedPreferences prefs() {
        return SysUtil.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntPrefs(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setIntPrefs(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringPrefs(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setStringPrefs(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBooleanPrefs(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBooleanPrefs(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
