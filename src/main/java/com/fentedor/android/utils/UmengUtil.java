package com.fentedor.android.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计事件
 */
public class UmengUtil {

    /**
     * @param code  事件编号，例如 "10076"
     * @param label 事件标签，例如 "Login_success"
     */
    public static void takeEvent(String code, Context context, String label) {
        MobclickAgent.onEvent(context, code, label);
    }
}
