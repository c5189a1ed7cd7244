/*
 * Platform-neutral title, text, image and jump URL. The six-grid page reads these fields to build
 * each platform's own data, and createSimple fills all four.
 */
package com.qualerel.share.model;

import cn.sharesdk.framework.Platform;

public class ShareData {
    public String title; // 分享标题
    public String text; // 分享内容
    public String imageUrl; // 网络图片地址分享或本地缓存图片地址分享
    public String jumpUrl; // 跳转URL地址

    public static Platform.ShareParams convert(ShareData shareData){
        Platform.ShareParams shareParams = new CheckEmptyShareParams();
        shareParams.setTitle(shareData.title);
        shareParams.setText(shareData.text);
        // Unlike the platform-specific converters, this always sends the image value to the image
        // URL, even when it is a local path. The jump URL goes to url.
        shareParams.setImageUrl(shareData.imageUrl);
        shareParams.setUrl(shareData.jumpUrl);
        return shareParams;
    }

    public static ShareData createSimple(String title, String text,
                                         String imageUrl, String jumpUrl) {
        ShareData shareData = new ShareData();
        shareData.title = title;
        shareData.text = text;
        shareData.imageUrl = imageUrl;
        shareData.jumpUrl = jumpUrl;
        return shareData;
    }
}
