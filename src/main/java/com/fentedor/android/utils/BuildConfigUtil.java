/*
 * Holds fixed build and app identity values. REFID also serves as the default channel id, which
 * ChannelInitialize compares against and falls back to.
 */
package com.fentedor.android.utils;

public class BuildConfigUtil {

    public static final String EDU_VERSION_NUMBER = "2.4.0";
    public static final String SYSTEM_CODE = "bby";
    public static final String LOGINTYPE = "0";
    public static final String IM_APPKEY = "YOUR_IM_APPKEY";
    public static final long RELEASE_TIMESTAMP = 1472029585971L;
    public static final boolean DEBUG = true;
    public static String versionNumber = "8.1.5";
    public static String versionType = "android";
    public static final String REFID = "217858956";
}
