/*
 * Fills in a share type from the params' content when none is set, then shares directly like its
 * parent.
 */
package com.qualerel.share.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

public class WechatShareThemeImpl extends DirectShareThemeImpl {

	public WechatShareThemeImpl(String platformName) {
		super(platformName);
	}

	@Override
	public void share(Context context, Platform.ShareParams shareParams) {
		// share type not set yet: pick one from the given content
		if (shareParams.getShareType() == 0) {
			int shareType = Platform.SHARE_TEXT;
			// Text is the default, and a non-empty image URL or path makes it image. An image URL
			// or path ending in .gif makes it emoji. Otherwise a URL makes it webpage, and a URL
			// plus a music URL makes it music. Music without an image stays text.
			if (!TextUtils.isEmpty(shareParams.getImageUrl()) || !TextUtils.isEmpty(shareParams.getImagePath())) {
				shareType = Platform.SHARE_IMAGE;
				if ((shareParams.getImageUrl() != null && shareParams.getImageUrl().endsWith(".gif")) ||
					(shareParams.getImagePath() != null && shareParams.getImagePath().endsWith(".gif"))) {
					shareType = Platform.SHARE_EMOJI;
				} else if (!TextUtils.isEmpty(shareParams.getUrl())) {
					shareType = Platform.SHARE_WEBPAGE;

					if (!TextUtils.isEmpty(shareParams.getMusicUrl())) {
						shareType = Platform.SHARE_MUSIC;
					}
				}
			}
			shareParams.setShareType(shareType);
		}
		super.share(context, shareParams);
	}
}
