/*
 * Reads device identifiers and hardware traits from Android system services and the Build class,
 * using only static calls and no stored state. Lookups that need a permission check it through
 * AppUtils.checkPermissions first and return null when it fails, so callers must handle null.
 * isEmulator builds on getIMEI.
 */
package com.qualerel.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class DeviceUtils {


    /**
     * 获取当前手机IMEI串号,未允许android.permission.READ_PHONE_STATE权限返回null
     *
     * @param context 上下文
     * @return IMEI串号
     */
    public static String getIMEI(Context context) {
        String IMEI = null;
        // Without READ_PHONE_STATE, getDeviceId is never called and null is returned.
        if (AppUtils.checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        }
        return IMEI;
    }

    public static String getAndroidId(Context context) {
        if (context == null)
            return null;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isEmulator(Context context) {
        boolean ret = false;
        // Any exception thrown during the checks is swallowed, leaving the result false.
        try {
            String imei = DeviceUtils.getIMEI(context);
            // A null IMEI, for example from a missing permission, leaves only the model test,
            // which matches sdk or google_sdk.
            if ((imei != null && imei.equals("000000000000000"))
                    || (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk"))) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getCpuAbi() {
        @SuppressWarnings("deprecation")
        String abi = Build.VERSION.SDK_INT > 20 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        return abi;
    }


    /**
     * 获取mac地址，未允许android.permission.ACCESS_WIFI_STATE权限返回null
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        if (AppUtils.checkPermissions(context, "android.permission.ACCESS_WIFI_STATE")) {
            WifiInfo wifiInfo = AppUtils.getWifiManager(context).getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * 是否拥有底部导航栏
     */
    public static boolean hasSmartBar() {
        boolean result = false;
        // The result becomes true only if Build declares a public hasSmartBar method; otherwise
        // getMethod throws NoSuchMethodException and false is kept.
        try {
            // 通过反射检查是否存在Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                result = true;
            }
        } catch (NoSuchMethodException e) {
        }
        return result;
    }
}
