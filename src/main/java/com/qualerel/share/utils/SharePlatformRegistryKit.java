/*
 * Keeps the app-supplied SharePlatformRegistration in a static field and passes each platform's
 * developer info to ShareSDK when asked. init must run before register or getShareSDKAppKey is
 * called. Until then the key is null, and register only logs an error.
 */
package com.qualerel.share.utils;

import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 不同平台信息记录.
 */
public final class SharePlatformRegistryKit {

    private static SharePlatformRegistration sRegistration;

    public static void init(SharePlatformRegistration registration) {
        sRegistration = registration;
    }

    public static String getShareSDKAppKey() {
        return sRegistration != null ? sRegistration.shareSDKAppKey() : null;
    }

    public static void register(String platformName) {
        if (sRegistration == null) {
            Log.e("share", "No registration, have you called SharePlatformRegistryKit.init() in your app?");
            return;
        }

        HashMap<String, Object> info = null;
        // Names are matched exactly. An unknown name leaves info null, and it is still passed to
        // setPlatformDevInfo.
        if ("Wechat".equals(platformName)) {
            info = sRegistration.wechatRegistrationInfo();
        } else if ("WechatMoments".equals(platformName)) {
            info = sRegistration.wechatMomentsRegistrationInfo();
        } else if ("WechatFavorite".equals(platformName)) {
            info = sRegistration.wechatFavoriteRegistrationInfo();
        } else if ("SinaWeibo".equals(platformName)) {
            info = sRegistration.sinaRegistrationInfo();
        } else if ("QQ".equals(platformName)) {
            info = sRegistration.qqRegistrationInfo();
        } else if ("ShortMessage".equals(platformName)) {
            info = sRegistration.shortMessageRegistrationInfo();
        }
        ShareSDK.setPlatformDevInfo(platformName, info);
    }

}
