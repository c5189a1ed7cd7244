package com.qualerel.share.utils;

import java.util.HashMap;

/**
 * Implemented by the app. SharePlatformRegistryKit passes each map to ShareSDK.setPlatformDevInfo
 * under the matching platform name.
 */
public interface SharePlatformRegistration {

    /**
     * 分享SDK的App Key.
     *
     * @return App Key.
     */
    String shareSDKAppKey();

    /**
     * 微信分享信息.
     *
     * @return 微信分享信息.
     */
    HashMap<String, Object> wechatRegistrationInfo();

    /**
     * 微信朋友圈分享信息.
     *
     * @return 微信朋友圈分享信息.
     */
    HashMap<String, Object> wechatMomentsRegistrationInfo();

    /**
     * 微信收藏分享信息.
     *
     * @return 微信收藏分享信息.
     */
    HashMap<String, Object> wechatFavoriteRegistrationInfo();

    /**
     * 新浪微博分享信息.
     *
     * @return 新浪微博分享信息.
     */
    HashMap<String, Object> sinaRegistrationInfo();

    /**
     * QQ分享信息.
     *
     * @return QQ分享信息.
     */
    HashMap<String, Object> qqRegistrationInfo();

    /**
     * 短信分享信息.
     *
     * @return 短信分享信息.
     */
    HashMap<String, Object> shortMessageRegistrationInfo();
}
