/*
 * Android connectivity helpers. A package permission check gates reading the active network.
 * isConnected reports false when the context is null, the access-network-state permission is
 * missing or there is no active network.
 */
package com.qualerel.netframe.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断工具类
 */
public class NetworkUtils {

    /**
     * 权限检查
     */
    public static boolean checkPermissions(Context context, String permission) {
        boolean allowed = false;
        // A null context yields false rather than an exception.
        if (context != null) {
            PackageManager localPackageManager = context.getPackageManager();
            if (localPackageManager.checkPermission(permission,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                allowed = true;
            }
        }
        return allowed;
    }


    /**
     * 获取网络连接管理器
     */
    public static ConnectivityManager getConnectyvityManager(Context context) {
        // Unlike the other helpers, this needs a non-null context.
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取当前的网络信息
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (!checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE"))
            return null;
        // getActiveNetworkInfo returns null when there is no active network, which isConnected
        // maps to false.
        NetworkInfo localNetworkInfo = getConnectyvityManager(context).getActiveNetworkInfo();
        return localNetworkInfo;
    }

    /**
     * 网络是否连接
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo ni = getNetworkInfo(context);
        if (ni != null) {
            return ni.isConnected();
        }
        return false;
    }
}
