/*
 * Opens a ThreeGridSharePage for the title, text, image URL and URL taken from the given
 * ShareParams, and passes on this theme's action listener before showing it. getImpl returns this
 * same object.
 */
package com.fentedor.android.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.qualerel.share.IShareTheme;
import com.qualerel.share.ShareThemeImpl;
import com.qualerel.share.model.ShareData;

public class ThreeGridShareThemeImpl extends ShareThemeImpl implements IShareTheme {

	@Override
	public void share(Context context, final Platform.ShareParams shareParams) {
		String title = shareParams.getTitle();
		String content = shareParams.getText();
		String iconUrl = shareParams.getImageUrl();
		String jumpUrl = shareParams.getUrl();
		ShareData shareData = ShareData.createSimple(title, content, iconUrl, jumpUrl);
		ThreeGridSharePage threeGridSharePage = new ThreeGridSharePage(shareData);
		// The page's share calls report through mPlatformActionListener, so it is set here before
		// show.
		threeGridSharePage.setPlatformActionListener(mPlatformActionListener);
		threeGridSharePage.show(context);
	}

	@Override
    public ShareThemeImpl getImpl() {
	    return this;
    }

}
