/*
 * Thin static forwarders to the library AppUtils for permission checks and the Wi-Fi manager;
 * results are returned unchanged.
 */
package com.fentedor.android.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 交给 com.qualerel.utils.AppUtils
 */
public class AppUtils {

    public static boolean checkPermissions(Context context, String permission) {
        return com.qualerel.utils.AppUtils.checkPermissions(context, permission);
    }

    public static WifiManager getWifiManager(Context context) {
        return com.qualerel.utils.AppUtils.getWifiManager(context);
    }
}
