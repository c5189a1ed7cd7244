/*
 * Each method forwards its arguments unchanged to the same-named method of the library logger. The
 * printf varargs are passed through as one array.
 */
package com.fentedor.android.utils;

/**
 * 日志输出，交给 com.qualerel.utils.LogCat（同一个开关）
 */
public class LogCat {

    public static void setLogEnabled(boolean enabled) {
        com.qualerel.utils.LogCat.setLogEnabled(enabled);
    }

    public static void e(String tag, String msg) {
        com.qualerel.utils.LogCat.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.qualerel.utils.LogCat.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        com.qualerel.utils.LogCat.v(tag, msg);
    }

    public static void printf(String tag, String format, Object... args) {
        com.qualerel.utils.LogCat.printf(tag, format, args);
    }
}
