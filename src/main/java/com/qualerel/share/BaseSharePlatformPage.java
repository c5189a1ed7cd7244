/*
 * Base for FakeActivity pages that present a share of a given ShareData. An optional ShareSDK
 * listener is kept for subclasses.
 */
package com.qualerel.share;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.FakeActivity;
import com.qualerel.share.model.ShareData;

public abstract class BaseSharePlatformPage extends FakeActivity {
    protected PlatformActionListener mPlatformActionListener;

    protected final ShareData mShareData;

    public BaseSharePlatformPage(ShareData shareData) {
        mShareData = shareData;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        mPlatformActionListener = platformActionListener;
    }

    public void show(Context context) {
        // Shows the page with null as the second argument.
        show(context, null);
    }
}
