/*
 * 项目自己的 TalkingData 统计封装。本工程中没有 TalkingData SDK，统计开关打开时事件只通过 LogCat 记录到日志，
 * 不发送到任何服务器。
 */
package com.fentedor.android.talkingdata;

import android.content.Context;

import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.LogCat;

/**
 * 统计开关保存在偏好设置 "ad_analytics" 中："1" 开（默认），"0" 关（测试工具中切换）。
 */
public class TalkingDataClient {

    private static final String TAG = "TalkingData";
    private static final String KEY_ANALYTICS = "ad_analytics";

    private static final TalkingDataClient INSTANCE = new TalkingDataClient();

    private Context mContext;

    private TalkingDataClient() {
    }

    public static TalkingDataClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept; until init runs, both event methods do nothing.
        mContext = context.getApplicationContext();
    }

    public boolean getAnalyticsSwitcher() {
        // A missing key counts as on, and any stored value other than "1" counts as off.
        return "1".equals(SharedPreferencesUtils.getInstance().getString(KEY_ANALYTICS, "1"));
    }

    /**
     * @param eventId 事件编号，例如 "AQ_1010"
     * @param label   事件标签，例如 "Reset_mobile_Submit"
     */
    public void onEvent(Context context, String eventId, String label) {
        // The context argument is unused; logging needs init to have run and the switch on.
        // Example: event E1 with label L logs "event E1 [L]".
        if (mContext != null && getAnalyticsSwitcher()) {
            LogCat.i(TAG, "event " + eventId + " [" + label + "]");
        }
    }

    /**
     * 页面开始（页面名一般为 Activity 类名）
     */
    public void onPageStart(Context context, String pageName) {
        // The preference is read on every call, so changing the switch takes effect at once.
        if (mContext != null && getAnalyticsSwitcher()) {
            LogCat.i(TAG, "page start " + pageName);
        }
    }
}
