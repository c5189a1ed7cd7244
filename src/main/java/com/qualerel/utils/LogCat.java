/*
 * Gated wrapper around android.util.Log: one static flag, off by default, switches all output on
 * or off.
 */
package com.qualerel.utils;

import android.util.Log;

/**
 * 日志输出，setLogEnabled(false) 时全部不输出
 */
public class LogCat {

    private static boolean sLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (sLogEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    /**
     * 按 String.format 格式输出，例如 printf("DateGetter", "delta {%s}", 10)
     */
    public static void printf(String tag, String format, Object... args) {
        if (sLogEnabled) {
            // Without args the format is logged as is, so printf(tag, "100%") prints literally
            // instead of failing in String.format.
            Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }
}
