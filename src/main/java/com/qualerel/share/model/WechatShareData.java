/*
 * Holds WeChat share content and converts it to ShareParams, whose setters skip blank values. The
 * image is routed by its scheme, and a video or jump URL decides the url field and sometimes the
 * share type. createSimple leaves the music and video URLs null.
 */
package com.qualerel.share.model;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

/**
 * Wechat-only data source for share. Other sns can use it too, but it not guarantee valid.
 *
 */

public class WechatShareData {
    public String title; // 分享标题,默认为文本开头
    public String text; // 分享内容，SDK默认使用标题 content
    public String imageUrl; // 网络图片地址或本地缓存地址;hiding share - 最好使用
    public String musicUrl; // 音频地址
    public String videoUrl; // 视频地址
    public String jumpUrl; // 跳转URL地址; hiding share - 必须存在

    public static Platform.ShareParams convert(WechatShareData shareData){
        Platform.ShareParams shareParams = new CheckEmptyShareParams();
        shareParams.setText(shareData.text);
        shareParams.setTitle(shareData.title);

        if ( shareData.imageUrl != null &&
                (shareData.imageUrl.startsWith("http://")
                        || shareData.imageUrl.startsWith("https://"))) {
            shareParams.setImageUrl(shareData.imageUrl);
        } else {
            shareParams.setImagePath(shareData.imageUrl);
        }


        shareParams.setMusicUrl(shareData.musicUrl);

        // The jump URL wins over the video. Video V alone gives url V and type SHARE_VIDEO. V with
        // jump URL J gives url J and sets no type here, leaving the choice to WechatShareThemeImpl
        // when the type reads 0.
        if (!TextUtils.isEmpty(shareData.videoUrl)) {
            // 分享视频不需要传入跳转地址
            shareParams.setUrl(shareData.videoUrl);

            if (TextUtils.isEmpty(shareData.jumpUrl)) {
                shareParams.setShareType(Platform.SHARE_VIDEO);
            }
        }
        if (!TextUtils.isEmpty(shareData.jumpUrl)) {
            shareParams.setUrl(shareData.jumpUrl);
        }
        return shareParams;
    }

    public static WechatShareData createSimple(String title, String text, String imageUrl, String jumpUrl) {
        WechatShareData shareData = new WechatShareData();
        shareData.title = title;
        shareData.text = text;
        shareData.imageUrl = imageUrl;
        shareData.jumpUrl = jumpUrl;

        return shareData;
    }
}
