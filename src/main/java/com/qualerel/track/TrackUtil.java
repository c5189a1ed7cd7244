/*
 * Gathers device and environment values for tracking events: a device id, a local IPv4 address,
 * the network type, a formatted current date, a root check, a start counter, stored location
 * fields and a random session number. Each method is static and stateless apart from the values
 * kept in the shared preference file. The root check runs ls -l and reads the permission column of
 * its output. The lookups fall back instead of failing: a random id, the loopback address,
 * "unknown" or false.
 */
package com.qualerel.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qualerel.utils.LogCat;
import com.qualerel.utils.Network;
import com.qualerel.utils.date.DateGetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 轨迹数据组装获取小工具
 */
class TrackUtil {
    /**
     * Tries ANDROID_ID first, then the telephony device id, then a random id. The random id is not
     * stored, so it changes from call to call.
     */
    static String getDeviceId(Context ctx) {
        String deviceId;
        try {
            deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A fixed ANDROID_ID value is treated the same as an empty one and triggers the
            // telephony lookup.
            if (TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                // Removing the dashes turns the 36-character UUID into 32 hex characters.
                deviceId = UUID.randomUUID().toString().replaceAll("-", "");
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from getDeviceId, also ends in a random id.
            deviceId = UUID.randomUUID().toString().replaceAll("-", "");
        }
        return deviceId;
    }

    /**
     * 获取本机第一个非回环的IPv4地址，获取失败时返回127.0.0.1
     */
    static String getIPAddress() {
        // 获取本地IP
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, so devices with
            // several interfaces can give different results.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogCat.i("Track", "getIpAddress Err");
        }
        return "127.0.0.1";
    }

    static String getNetType(Context ctx) {
        String netType;
        // Network.getType codes 1 to 4 map to 2G, 3G, 4G and WiFi; any other code gives "unknown".
        switch (Network.getType(ctx)) {
            case 1:
                netType = "2G";
                break;
            case 2:
                netType = "3G";
                break;
            case 3:
                netType = "4G";
                break;
            case 4:
                netType = "WiFi";
                break;
            default:
                netType = "unknown";
                break;
        }
        return netType;
    }

    static String getCurrentDate() {
        // The time comes from DateGetter, not straight from the system clock.
        Date date = DateGetter.getInstance().get();
        // A new formatter is made on each call and uses the default locale and time zone.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return localSimpleDateFormat.format(date);
    }

    /**
     * 判断设备是否已经被ROOT<br>
     * @return 结果
     */
    static boolean isRoot() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";

        // Checks /system/bin/su first and stops there if it passes; /system/xbin/su is checked
        // only otherwise.
        return (new File(binPath).exists() && isExecutable(binPath)) || (new File(xBinPath).exists() && isExecutable(xBinPath));
    }

    // 通过 ls -l 的权限位判断文件是否可执行
    private static boolean isExecutable(String filePath) {
        Process p = null;
        boolean flag = true;
        try {
            // For a line such as "-rwsr-xr-x ...", charAt(3) is the owner execute bit, 's' here,
            // so the method returns true.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            // No output, or a line shorter than four characters, counts as not executable.
            if (str != null && str.length() >= 4) {
                char flag0 = str.charAt(3);
                if (flag0 == 's' || flag0 == 'x')
                    return flag;
            }
            flag = false;
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        } finally {
            if (p != null) {
                // The child process is destroyed even when reading fails.
                p.destroy();
            }
        }
        return flag;
    }

    static int addStartTimes(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(TrackConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to 0, so the first call stores and returns 1.
        int times = preferences.getInt(TrackConstants.PREFERENCE_KEY_START_TIMES, 0);
        // The pre-increment makes the stored value match the returned one, and commit writes
        // synchronously.
        preferences.edit().putInt(TrackConstants.PREFERENCE_KEY_START_TIMES, ++times).commit();
        return times;
    }

    static void saveLocationInfo(Context ctx, String country, String province, String city, String county) {
        SharedPreferences preferences = ctx.getSharedPreferences(TrackConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TrackConstants.PREFERENCE_KEY_COUNTRY, country);
        editor.putString(TrackConstants.PREFERENCE_KEY_PROVINCE, province);
        editor.putString(TrackConstants.PREFERENCE_KEY_CITY, city);
        editor.putString(TrackConstants.PREFERENCE_KEY_COUNTY, county);
        // All four fields are committed in one write.
        editor.commit();
    }

    static String generateSession() {
        // Math.random() is in [0,1), so the rounded result ranges from 0 to 2147483647. For
        // example, 0.5 gives 1073741823.5, which rounds to 1073741824 and is returned as decimal
        // text.
        return "" + (long) Math.round(Math.random() * 2147483647.0D);
    }
}
