/*
 * Holds QQ share fields and converts them to ShareParams whose setters skip blank values.
 * createSimple fills only the title, text, image and jump URL, so comment, site and siteUrl stay
 * null unless assigned directly.
 */
package com.qualerel.share.model;

import cn.sharesdk.framework.Platform;

public class QQShareData {
	
	public String title; // 分享标题
	public String text; // 分享内容
	public String imageUrl; // 网络图片地址分享或本地缓存图片地址分享
	public String jumpUrl; // 跳转URL地址 
	public String comment; // 此项目自定义参数,评论
	public String site; // 针对QQ分享,这里是应用名称 针对新浪微博分享,这里是站点名称
	public String siteUrl; // 针对QQ分享,这里是应用地址 针对新浪微博分享,这里是站点地址

	public static Platform.ShareParams convert(QQShareData shareData) {
		Platform.ShareParams shareParams = new CheckEmptyShareParams();
		shareParams.setText(shareData.text);
		shareParams.setTitle(shareData.title);
		if (shareData.imageUrl != null && 
			(shareData.imageUrl.startsWith("http://") || 
			 shareData.imageUrl.startsWith("https://"))) {
			shareParams.setImageUrl(shareData.imageUrl);
		} else {
			shareParams.setImagePath(shareData.imageUrl);
		}
		// The jump URL becomes the title URL here; url itself is not set.
		shareParams.setTitleUrl(shareData.jumpUrl);
		shareParams.setComment(shareData.comment);
		shareParams.setSite(shareData.site);
		shareParams.setSiteUrl(shareData.siteUrl);
		return shareParams;
	}

	public static QQShareData createSimple(String title, String text,
			String imageUrl, String jumpUrl) {
		QQShareData shareData = new QQShareData();
		shareData.title = title;
		shareData.text = text;
		shareData.imageUrl = imageUrl;
		shareData.jumpUrl = jumpUrl;
		return shareData;
	}
}
