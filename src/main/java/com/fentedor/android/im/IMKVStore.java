/*
 * Persists IM user settings in the SDK's simple key-value store through paired static getters and
 * setters over fixed keys. Sound and vibration are stored as ints, account name and password as
 * strings, and the notification switch as a boolean. Each getter supplies the default used before
 * anything is saved.
 */
package com.fentedor.android.im;

import com.alibaba.wxlib.util.SimpleKVStore;

public class IMKVStore {

    private static String NEED_SOUND = "need_sound";

    public static int getNeedSound() {
        // Defaults to 1 when never set; the value is an int, so callers define what other values
        // mean.
        return SimpleKVStore.getIntPrefs(NEED_SOUND, 1);
    }

    public static void setNeedSound(int needSound) {
        SimpleKVStore.setIntPrefs(NEED_SOUND, needSound);
    }

    private static String NEED_VIBRATION = "need_vibration";

    public static int getNeedVibration() {
        return SimpleKVStore.getIntPrefs(NEED_VIBRATION, 1);
    }

    public static void setNeedVibration(int needVibration) {
        SimpleKVStore.setIntPrefs(NEED_VIBRATION, needVibration);
    }

    private static String ACCOUNT_NAME = "account_name";

    /**
     * 获取账号信息
     *
     * @return 账号
     */
    public static String getAccountName() {
        // Returns an empty string, not null, when no account was saved.
        return SimpleKVStore.getStringPrefs(ACCOUNT_NAME, "");
    }

    /**
     * 设置账号
     *
     * @param accountName 账号
     */
    public static void setAccountName(String accountName) {
        SimpleKVStore.setStringPrefs(ACCOUNT_NAME, accountName);
    }

    private static String ACCOUNT_PASSWORD = "account_password";

    /**
     * 获取密码信息
     *
     * @return 密码
     */
    public static String getAccountPassword() {
        return SimpleKVStore.getStringPrefs(ACCOUNT_PASSWORD, "");
    }

    /**
     * 设置密码
     *
     * @param accountPassword 密码
     */
    public static void setAccountPassword(String accountPassword) {
        SimpleKVStore.setStringPrefs(ACCOUNT_PASSWORD, accountPassword);
    }

    private static String NOTIFICATION_ENABLE = "notification_enable";

    /**
     * 推送是否可用
     */
    public static boolean isNotificationEnable() {
        // Defaults to true; IMHelper logs out on going to the background only when this is false.
        return SimpleKVStore.getBooleanPrefs(NOTIFICATION_ENABLE, true);
    }

    /**
     * 设置推送是否可用
     */
    public static void setNotificationEnable(boolean isNotificationEnable) {
        SimpleKVStore.setBooleanPrefs(NOTIFICATION_ENABLE, isNotificationEnable);
    }


}
