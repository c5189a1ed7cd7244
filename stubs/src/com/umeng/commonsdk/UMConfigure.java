/* Stand-in for the Umeng common SDK (not obtainable here): only the members this app calls. */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Keeps the application context and device type; MobclickAgent records nothing before init.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context sContext;
    private static int sDeviceType;

    /**
     * Appkey and channel come from the manifest meta-data (UMENG_APPKEY / UMENG_CHANNEL) in the
     * real SDK; the stand-in sends nothing anywhere, so it only remembers that init ran.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        sContext = context.getApplicationContext();
        sDeviceType = deviceType;
    }

    /** True once init(...) has run; read by MobclickAgent. */
    public static boolean isInit() {
        return sContext != null;
    }
}
