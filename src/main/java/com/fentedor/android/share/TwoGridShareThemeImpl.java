/*
 * Opens a TwoGridSharePage for the given ShareParams, filling any empty title, text, image URL or
 * jump URL from mDefaultConfig when one is set. Each field falls back on its own, and getImpl
 * returns this object.
 */
package com.fentedor.android.share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.qualerel.share.IShareTheme;
import com.qualerel.share.ShareThemeImpl;
import com.qualerel.share.model.ShareData;

public class TwoGridShareThemeImpl extends ShareThemeImpl implements IShareTheme {

    @Override
    public void share(Context context, final Platform.ShareParams shareParams) {
        String title = shareParams.getTitle();
        String content = shareParams.getText();
        String iconUrl = shareParams.getImageUrl();
        String jumpUrl = shareParams.getUrl();
        // 如果分享的参数为空，就从默认配置里面去取
        if (TextUtils.isEmpty(title) && mDefaultConfig != null) {
            title = mDefaultConfig.defaultTitle();
        }
        if (TextUtils.isEmpty(content) && mDefaultConfig != null) {
            content = mDefaultConfig.defaultText();
        }
        if (TextUtils.isEmpty(iconUrl) && mDefaultConfig != null) {
            iconUrl = mDefaultConfig.defaultImageUrl();
        }
        if (TextUtils.isEmpty(jumpUrl) && mDefaultConfig != null) {
            jumpUrl = mDefaultConfig.defaultJumpUrl();
        }
        ShareData shareData = ShareData.createSimple(title, content, iconUrl, jumpUrl);
        TwoGridSharePage threeGridSharePage = new TwoGridSharePage(shareData);
        threeGridSharePage.setPlatformActionListener(mPlatformActionListener);
        threeGridSharePage.show(context);
    }

    @Override
    public ShareThemeImpl getImpl() {
        return this;
    }

}
