/*
 * Opens the six-grid page instead of sharing directly. It takes the title, text, image URL and URL
 * from the params. When a default config is set, it replaces each of these that is null or empty
 * with the matching default. It then shows the page with the current listener; other fields of the
 * params are not carried over.
 */
package com.qualerel.share.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.qualerel.share.ShareThemeImpl;
import com.qualerel.share.model.ShareData;

public class SixGridShareThemeImpl extends ShareThemeImpl {

	@Override
	public void share(Context context, Platform.ShareParams shareParams) {
		String title = shareParams.getTitle();
		String text = shareParams.getText();
		String imageUrl = shareParams.getImageUrl();
		String jumpUrl = shareParams.getUrl();
		
		if (TextUtils.isEmpty(title) && mDefaultConfig != null) {
			title = mDefaultConfig.defaultTitle();
		}
		if (TextUtils.isEmpty(text) && mDefaultConfig != null) {
			text = mDefaultConfig.defaultText();
		}
		if (TextUtils.isEmpty(imageUrl) && mDefaultConfig != null) {
			imageUrl = mDefaultConfig.defaultImageUrl();
		}
		if (TextUtils.isEmpty(jumpUrl) && mDefaultConfig != null) {
			jumpUrl = mDefaultConfig.defaultJumpUrl();
		}
		
		ShareData shareData = ShareData.createSimple(title, text, imageUrl, jumpUrl);
		SixGridSharePage sharePage = new SixGridSharePage(shareData);
		sharePage.setPlatformActionListener(mPlatformActionListener);
		sharePage.show(context);
	}
}
