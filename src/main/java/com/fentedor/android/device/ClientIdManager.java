/*
 * Supplies the client id, reading it from shared preferences when the memory cache is empty. It
 * also builds a pipe-separated device description from Android settings, screen metrics and Build
 * fields, and createDeviceProfile hands that description to Generator to make the profile sent to
 * the backend.
 */
package com.fentedor.android.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qualerel.lib.biz.openssl.Generator;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.WindowUtils;

/**
 * 描述：客户端id管理类
 */

public class ClientIdManager {

    private static final String DEF_CLIENT_ID = "00000000000000000000";


    /**
     * 返回客户端id，内存中没有时从本地存储读取
     * @return
     */
    public static String getClientId() {
        // Once any value sits in MemoryCache, the default included, later calls return it without
        // reading preferences again.
        if (TextUtils.isEmpty(MemoryCache.Instance.clientId))
            MemoryCache.Instance.clientId = SharedPreferencesUtils.getInstance()
                    .getString("client_id", DEF_CLIENT_ID);
        return MemoryCache.Instance.clientId;
    }


    /**
     * 获取要提交给后台的设备信息
     *
     * @param context
     * @return
     */
    public static String createDeviceInfo(Context context) {
        String androidId = "";
        String resolution = "";
        if (context != null) {
            androidId = ensureNotNull(DeviceUtils.getAndroidId(context));
            int w = WindowUtils.getWidthPixels(context);
            int h = WindowUtils.getHeightPixels(context);
            int d = WindowUtils.getDensityDpi(context);
            // Width, height and density dpi are joined by '*', e.g. 1080*1920*480; this stays
            // empty when context is null.
            resolution = w + "*" + h + "*" + d;
        }
        String cpuId = DeviceUtils.getCpuAbi();
        String model = ensureNotNull(Build.MODEL);
        String serial = ensureNotNull(Build.SERIAL);

        // There are always five fields, so a null context gives output like |arm64-v8a||Pixel|ABC,
        // with the first and third slots empty.
        return androidId + "|" + ensureNotNull(cpuId) + "|" + resolution + "|" + model + "|" + serial;
    }

    /**
     * 生成用于提交给后台的设备信息
     *
     * @param context
     * @return
     */
    private static String createDeviceProfile(Context context) {
        return Generator.generateDeviceProfile(createDeviceInfo(context));
    }



    /**
     * Turns null into an empty string and trims, so no field adds the text null or stray spaces.
     */
    private static String ensureNotNull(String s) {
        if (s == null) {
            s = "";
        }
        return s.trim();
    }
}
