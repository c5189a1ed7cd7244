/* Stand-in for the Umeng analytics SDK (not obtainable here): only the members this app calls. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * No analytics server is reachable here: page sessions and events are written to the log, and
 * only after UMConfigure.init.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private static String sPage;
    private static long sPageStart;

    public static void onResume(Context context) {
        sPage = context.getClass().getSimpleName();
        sPageStart = System.currentTimeMillis();
        if (UMConfigure.isInit()) {
            Log.d(TAG, "page start " + sPage);
        }
    }

    public static void onPause(Context context) {
        String page = context.getClass().getSimpleName();
        if (UMConfigure.isInit() && page.equals(sPage)) {
            Log.d(TAG, "page end " + page + " after " + (System.currentTimeMillis() - sPageStart) + " ms");
        }
        sPage = null;
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (UMConfigure.isInit()) {
            Log.d(TAG, "event " + eventId + " [" + label + "]");
        }
    }
}
