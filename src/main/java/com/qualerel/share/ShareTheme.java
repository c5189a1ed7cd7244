/*
 * Enumerates the share entry points: six constants that send straight to one platform and one that
 * opens a six-grid picker, each holding the strategy object that getImpl returns.
 */
package com.qualerel.share;

import com.qualerel.share.impl.DirectShareThemeImpl;
import com.qualerel.share.impl.SixGridShareThemeImpl;
import com.qualerel.share.impl.WechatShareThemeImpl;
import com.qualerel.share.impl.WeiboShareThemeImpl;

public enum ShareTheme implements ShareConstants, IShareTheme {

	// 直接调取微信分享
	DIRECT_WECHAT(new WechatShareThemeImpl("Wechat")),
	// 直接调取微信朋友圈分享
	DIRECT_WECHAT_MOMENTS(new WechatShareThemeImpl("WechatMoments")),
	// 直接调取微信收藏分享
	DIRECT_WECHAT_FAVORITE(new WechatShareThemeImpl("WechatFavorite")),
	// 直接调取短信分享
	DIRECT_SHORT_MESSAGE(new DirectShareThemeImpl("ShortMessage")),	
	// 直接调取QQ分享
	DIRECT_QQ(new DirectShareThemeImpl("QQ")),	
	// 直接调取新浪微博分享
	DIRECT_SINA_WEIBO(new WeiboShareThemeImpl("SinaWeibo")),

	// 六宫格分享
	SIX_GRID(new SixGridShareThemeImpl());
	
	/**
	 * Built once per constant, so a listener or default config set on it is seen by every later
	 * use of that constant.
	 */
	private final ShareThemeImpl impl;
	
	private ShareTheme(ShareThemeImpl impl) {
		this.impl = impl;
	}
	
	@Override
	public ShareThemeImpl getImpl() {
		return impl;
	}
}
