/*
 * Keeps one shared tracker that forwards page-view, common, resource, order, member and app-start
 * events to a single NTrack, tagging most calls with TraceTag.getTag() as the client tag. init
 * must run before the first getInstance, because the provider is read only when the singleton is
 * built. The app-lifecycle hooks share timeInMill and mAppExit: notifyAppHome stamps the time and
 * sends then saves pending events, and notifyAppHomeBack replays the cache and starts a new
 * session after a long absence. The static packagData and packageData helpers join strings with
 * the ^ symbol.
 */
package com.qualerel.track;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qualerel.track.data.PageExtra;

public class Track {
    /**
     * Mutable global flag passed unchanged with every page view.
     */
    public static boolean bFromScheme = false;
    public static final String ASSEMBLY_SYMBOL = "^";
    /**
     * Passed as-is with every page view, so it is null until a caller assigns it.
     */
    public static String tctmz;

    /**
     * Written by notifyAppHome and read by notifyAppHomeBack; it stays 0 until the first
     * notifyAppHome.
     */
    private long timeInMill;
    /**
     * Set to true by notifyAppExit and back to false by notifyAppStart.
     */
    private boolean mAppExit = false;

    private NTrack mNTrack;

    /**
     * Read only in the constructor, so calling init after the singleton exists does not reach the
     * existing NTrack.
     */
    private static ITrackInfoProvider sInfoProvider;

    private static Track sTrack;

    private Track(Context context) {
        // The application context is used so the singleton does not keep the Activity passed in.
        mNTrack = new NTrack(context.getApplicationContext(), sInfoProvider);
    }

    public static Track getInstance(Context context) {
        // Lazy creation with no locking; the context given on later calls is ignored.
        if (sTrack == null) {
            sTrack = new Track(context);
        }
        return sTrack;
    }

    public static void init(ITrackInfoProvider provider) {
        sInfoProvider = provider;
    }

    public void sendResourceEvent(String category, String type, String resourceid) {
        // NTrack takes the resource id before the type, and the description defaults to an empty
        // string.
        mNTrack.addResourceEvent(TraceTag.getTag(), category, resourceid, type, "");
    }

    public void sendResourceEvent(String category, String type, String resourceid, String desc) {
        mNTrack.addResourceEvent(TraceTag.getTag(), category, resourceid, type, desc);
    }

    public void sendOrderEvent(String category, String serialid) {
        // The last argument is always the fixed string "1".
        mNTrack.sendOrderEvent(TraceTag.getTag(), category, serialid, "1");
    }

    public void sendMemberEvent(String type) {
        mNTrack.sendMemberEvent(TraceTag.getTag(), type);
    }

    public void postWebappData(String category, String action, String opt_label,
                               String opt_value, String pageName) {
        mNTrack.addCommonEvent(TraceTag.getTag(), category, action, opt_label, opt_value, pageName);
    }

    public void trackPageView(String pageName) {
        trackPageView(pageName, null);
    }

    public void trackPageView(String pageName, PageExtra extra) {
        // A null or empty page name drops the event without sending anything.
        if (!TextUtils.isEmpty(pageName)) {
            String clientTag = TraceTag.getTag();
            if (extra == null) {
                // A default PageExtra stands in for null so its resourceId and rCity fields can be
                // read.
                extra = new PageExtra();
            }
            mNTrack.addPageViewEvent(pageName, clientTag, bFromScheme, "", tctmz, extra.resourceId, extra.rCity);
        }
    }

    public void sendCommonEvent(Activity activity, String label, String value) {
        sendCommonEvent(activity, "", "", label, value);
    }

    public void sendCommonEvent(Activity activity, String category, String action,
                                String label, String value) {
        // A null activity gives an empty page name; otherwise the simple class name is used, for
        // example "MainActivity".
        sendCommonEvent(activity == null ? "" : activity.getClass().getSimpleName(),
                category, action, label, value);
    }

    public void sendCommonEvent(String pageName, String category, String action,
                                String label, String value) {
        mNTrack.addCommonEvent(TraceTag.getTag(), category, action, label, value, pageName);
    }

    public void postStartAppEvent() {
        postStartAppEvent(0);
    }

    public void postStartAppEvent(int delayMilliTime) {
        mNTrack.startAppEvent(delayMilliTime);
    }

    /**
     * APP启动时需要做的逻辑
     */
    public void notifyAppStart() {
        // The cache is handled before the exit flag is cleared.
        dealCacheData();
        mAppExit = false;
    }

    /**
     * 做常规的事件检查，用于发送缓存等
     */
    public void dealCacheData() {
        // Populates from the cache before clearing it, so clearing first would lose the stored
        // events.
        mNTrack.populateCache();
        mNTrack.clearCache();
    }

    /**
     * APP退出的时候会调用
     */
    public void notifyAppExit() {
        // The session is refreshed before the app is marked as exited.
        refreshSession();
        mAppExit = true;
    }

    public void notifyAppHome() {
        timeInMill = System.currentTimeMillis();
        // Pending events are sent first, then saved.
        mNTrack.sendAllEvent();
        mNTrack.saveAllEvent();
    }

    public void notifyAppHomeBack() {
        dealCacheData();
        long t = System.currentTimeMillis();
        // 切到后台超过30分钟则刷新会话并重新上报启动事件
        if (t - timeInMill > 30 * 60 * 1000) {
            refreshSession();
            postStartAppEvent();
        }
    }

    public boolean getIsAppExit() {
        return mAppExit;
    }

    public String getSessionId() {
        return mNTrack.getSessionId();
    }

    public int getSessionCount() {
        return mNTrack.getSessionCount();
    }

    public void refreshSession() {
        mNTrack.refreshSession();
    }

    /**
     * 将一个数组以^拼接为字符串
     */
    public static String packagData(String[] arg) {
        // Adds a ^ before each element and after the last one, so {"a","b"} becomes "^a^b^". A
        // null or empty array gives "". A null element is appended as "null".
        String sybmol = ASSEMBLY_SYMBOL;
        StringBuilder temp;
        String s;
        if (arg != null && !(arg.length == 0)) {
            temp = new StringBuilder();
            temp.append(sybmol);
            for (String str : arg) {
                temp.append(str);
                temp.append(sybmol);
            }
            s = temp.toString();
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Varargs form with the same output as packagData; calling packageData() with no arguments
     * returns "".
     */
    public static String packageData(String ... arg) {
        String s;
        if (arg != null && arg.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(ASSEMBLY_SYMBOL);
            for (String str : arg) {
                sb.append(str).append(ASSEMBLY_SYMBOL);
            }
            s = sb.toString();
        } else {
            s = "";
        }
        return s;
    }

    /**
     * 设置是否弹出事件提示
     */
    public void setShowEventToastEnabled(boolean enable) {
        mNTrack.setShowEventToastEnabled(enable);
    }

    /**
     * 是否显示弹出事件
     */
    public boolean isShowEventToastEnabled() {
        return mNTrack.isShowEventToastEnabled();
    }
}
