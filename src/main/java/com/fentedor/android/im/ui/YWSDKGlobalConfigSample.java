/*
 * Global SDK config hook that overrides nothing; it keeps every base-class default and only
 * forwards the pointcut.
 */
package com.fentedor.android.im.ui;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 * SDK全局配置，使用SDK的默认配置
 */
public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {

    public YWSDKGlobalConfigSample(Pointcut pointcut) {
        super(pointcut);
    }
}
