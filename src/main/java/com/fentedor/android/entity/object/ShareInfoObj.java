/*
 * Holds the icon, title, content and URL needed to share one item.
 */
package com.fentedor.android.entity.object;

public class ShareInfoObj {
    public String shareIcon; //分享标题的图片
    public String shareTitle; //分享标题
    public String shareContent; //分享内容
    public String shareUrl; //分享的url
}
