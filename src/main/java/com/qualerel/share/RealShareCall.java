/*
 * Builds a ShareSDK Platform ready to share. The builder registers the named platform, looks it
 * up, sets the listener and SSO flag, and wraps the result. call() then hands share parameters to
 * that platform.
 */
package com.qualerel.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.qualerel.share.utils.SharePlatformRegistryKit;

public class RealShareCall {
    private Platform mPlatform;

    private RealShareCall(Platform platform) {
        mPlatform = platform;
    }

    public void call(Platform.ShareParams shareParams) {
        mPlatform.share(shareParams);
    }

    /**
     * 真正分享实现
     */
    public static class ShareCallBuilder {
        private PlatformActionListener listener;
        private boolean disableSSO;
        private String platformName;

        public ShareCallBuilder platformName(String platformName) {
            this.platformName = platformName;
            return this;
        }

        public ShareCallBuilder callback(PlatformActionListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareCallBuilder disableSSO(boolean disableSSO) {
            this.disableSSO = disableSSO;
            return this;
        }

        public RealShareCall build() {
            // Registration runs before the lookup. platformName must be set before build(), as
            // both calls receive it.
            SharePlatformRegistryKit.register(platformName);

            Platform platform = ShareSDK.getPlatform(platformName);
            // 设置回调
            platform.setPlatformActionListener(listener);
            // The value given to disableSSO goes straight to SSOSetting and is false unless set.
            platform.SSOSetting(disableSSO);
            return new RealShareCall(platform);
        }
    }
}
