/*
 * Defines fixed string identifiers for share target platforms, as interface fields that are
 * implicitly public, static and final.
 */
package com.qualerel.share;

public interface ShareConstants {

    String PLATFORM_WECHAT_MOMENTS = "WechatMoments";

    String PLATFORM_WECHAT = "Wechat";

    String PLATFORM_WECHAT_FAVORITE = "WechatFavorite";

    String PLATFORM_QQ = "QQ";

    String PLATFORM_SINA_WEIBO = "SinaWeibo";

    String PLATFORM_SHORT_MESSAGE = "ShortMessage";
}
