/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.channel.util;

import android.util.Log;

/**
 * SDK log; silent when YWAPI.enableSDKLogOutput(false) was called.
 */
public class YWLog {

    private static volatile boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
