/*
 * Reads device identifiers and traits from Android settings, telephony, Wi-Fi and Build.
 * getDeviceId resolves a lasting id by falling back from the memory cache to shared preferences,
 * then ANDROID_ID, then the telephony device id and finally a random UUID, and it saves the chosen
 * value. The other methods are independent one-shot lookups that return null or false when a
 * permission or source is missing.
 */
package com.fentedor.android.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fentedor.android.app.EduApp;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.AppUtils;
import com.fentedor.android.utils.MemoryCache;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Returns the cached id when it is non-empty and not "00"; otherwise it tries the sources
     * below in order.
     */
    public static String getDeviceId() {
        String deviceID = MemoryCache.Instance.mDeviceId;
        if (!TextUtils.isEmpty(deviceID) && !"00".equals(deviceID)) {
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = "00";
            }
        } else {
            try {
                try {
                    Context context = EduApp.getInstance().getApplicationContext();
                    deviceID = SharedPreferencesUtils.getInstance().getString("deviceid", "");
                    if (TextUtils.isEmpty(deviceID)) {
                        deviceID = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // ANDROID_ID is passed over when it is empty or equal to one fixed value,
                        // and the telephony id is tried instead.
                        if (TextUtils.isEmpty(deviceID)
                                || "9774d56d682e549c".equals(deviceID)) {
                            TelephonyManager tm = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            deviceID = tm.getDeviceId();
                        }
                        if (TextUtils.isEmpty(deviceID)) {
                            // Last resort is a UUID with its hyphens removed, which leaves 32 hex
                            // characters.
                            deviceID = UUID.randomUUID().toString();
                            deviceID = deviceID.replaceAll("-", "");
                        }
                        // Only a newly derived id is written and committed, so later calls find it
                        // under deviceid in preferences.
                        SharedPreferencesUtils.getInstance().putString("deviceid",
                                deviceID);
                        SharedPreferencesUtils.getInstance().commitValue();
                    }
                } catch (Exception e) {
                    // Any exception along the way yields a fresh UUID that is not saved, so the
                    // next call may return a different id.
                    deviceID = UUID.randomUUID().toString();
                    deviceID = deviceID.replaceAll("-", "");
                }
            } catch (Throwable e) {
            }
        }
        return deviceID;
    }

    /**
     * 获取IMEI deviceid
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        String deviceId = null;
        // Returns null unless AppUtils.checkPermissions reports READ_PHONE_STATE.
        if (AppUtils.checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    /**
     * ANDROID_ID
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 测试当前设备是否模拟器
     *
     * @return true:是模拟器；false：不是模拟器
     */
    public static boolean isEmulator(Context context) {
        try {
            String deviceId = getIMEI(context);
            // Either an IMEI equal to this fixed string or one of the two SDK model names counts
            // as an emulator; any exception is swallowed and gives false.
            if (deviceId != null && deviceId.equals("000000000000000")) {
                return true;
            } else if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取CPU_ABI
     *
     * @return
     */
    public static String getCpuAbi() {
        // From API 21 on, the first entry of SUPPORTED_ABIS, the most preferred ABI, is used
        // instead of the older CPU_ABI field.
        if (android.os.Build.VERSION.SDK_INT > 20) {
            return android.os.Build.SUPPORTED_ABIS[0];
        } else {
            return android.os.Build.CPU_ABI;
        }

    }

    /**
     * 获取mac地址
     *
     * @return
     */
    @SuppressWarnings("MissingPermission")
    public static String getMacAddress(Context context) {
        // Returns null when the Wi-Fi state permission is missing or no connection info is
        // available.
        if (AppUtils.checkPermissions(context, "android.permission.ACCESS_WIFI_STATE")) {
            WifiManager wifi = AppUtils.getWifiManager(context);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        }
        return null;
    }

    public static boolean hasSmartBar() {
        try {
            // 反射调用Build.hasSmartBar()
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                return true;
            }
        } catch (NoSuchMethodException e) {
            // 反射不到Build.hasSmartBar()
        }
        return false;
    }


}
