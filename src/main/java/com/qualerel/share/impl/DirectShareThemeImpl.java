/*
 * Shares directly to one named platform: the builder gets the name once, and every share attaches
 * the current listener, builds a call and runs it with the params.
 */
package com.qualerel.share.impl;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.qualerel.share.RealShareCall;
import com.qualerel.share.ShareThemeImpl;

public class DirectShareThemeImpl extends ShareThemeImpl {

	protected RealShareCall.ShareCallBuilder mBuilder;

	public DirectShareThemeImpl(String platformName){
		mBuilder = new RealShareCall.ShareCallBuilder();
		mBuilder.platformName(platformName);
	}

	@Override
	public void share(Context context, Platform.ShareParams shareParams) {
		mBuilder.callback(mPlatformActionListener)
				.build().call(shareParams);
	}
}
