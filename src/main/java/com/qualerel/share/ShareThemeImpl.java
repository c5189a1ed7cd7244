/*
 * Base class for share strategies: callers set the listener and default config, then call share,
 * which each subclass implements; both fields stay null until set, so subclasses must allow for
 * that.
 */
package com.qualerel.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public abstract class ShareThemeImpl {
	protected ShareDefaultConfig mDefaultConfig;
	protected PlatformActionListener mPlatformActionListener;
	
	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		mPlatformActionListener = platformActionListener;
	}
	
	public void setShareDefaultConfig(ShareDefaultConfig shareDefaultConfig) {
		mDefaultConfig = shareDefaultConfig;
	}
	
	public abstract void share(Context context, Platform.ShareParams shareParams);	
}
