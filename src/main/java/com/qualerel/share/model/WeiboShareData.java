package com.qualerel.share.model;

import cn.sharesdk.framework.Platform;

/**
 * Weibo-only data source for share. Other sns can use it too,but it not guarantee valid.
 */
public class WeiboShareData {
    public String text; // 分享内容
    public String imageUrl; // 网络图片地址或本地缓存地址
    public float latitude; // 纬度信息
    public float longitude; // 经度信息

    public static Platform.ShareParams convert(WeiboShareData shareData) {
        Platform.ShareParams shareParams = new CheckEmptyShareParams();
        shareParams.setText(shareData.text);
        if (shareData.imageUrl != null &&
                (shareData.imageUrl.startsWith("http://")
                        || shareData.imageUrl.startsWith("https://"))) {
            shareParams.setImageUrl(shareData.imageUrl);
        } else {
            shareParams.setImagePath(shareData.imageUrl);
        }
        return shareParams;
    }

    /**
     * Takes no URL; the six-grid page appends its jump URL to the text before calling this.
     */
    public static WeiboShareData createSimple(String text, String imageUrl) {
        WeiboShareData shareData = new WeiboShareData();
        shareData.text = text;
        shareData.imageUrl = imageUrl;
        return shareData;
    }

}
