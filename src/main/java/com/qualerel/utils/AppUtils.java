/*
 * Static helpers that read app state through a Context: permission checks, the Wi-Fi service and
 * the version name.
 */
package com.qualerel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

public class AppUtils {

    /**
     * 是否已获得权限，例如 checkPermissions(context, "android.permission.INTERNET")
     */
    public static boolean checkPermissions(Context context, String permission) {
        // Granted if either the calling process or this app holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static WifiManager getWifiManager(Context context) {
        // Uses the application context so the service is not tied to an Activity's lifetime.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 应用版本名（versionName），取不到时返回空串
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be unset, so null is also turned into "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
