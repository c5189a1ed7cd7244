/* Stand-in for the maker's Bugly wrapper com.qualerel.lib.bugly (not obtainable here): only the members this app calls. */
package com.qualerel.lib.bugly;

import android.content.Context;
import android.util.Log;

/**
 * With no crash-report server here, the first initBugly installs a default uncaught-exception
 * handler that writes the crash to the log with the app id, user and device of the latest
 * initBugly, then hands it on to the handler that was there before.
 */
public class BuglyUtil {
    private static final String TAG = "Bugly";

    private static boolean sInstalled;
    private static volatile String sAppId;
    private static volatile String sUserName;
    private static volatile String sDeviceId;

    public static synchronized void initBugly(Context context, String appId, String userName,
                                              String deviceId, boolean isDebug) {
        sAppId = appId;
        sUserName = userName;
        sDeviceId = deviceId;
        if (isDebug) {
            Log.d(TAG, "init app=" + appId + " user=" + userName + " device=" + deviceId);
        }
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "crash app=" + sAppId + " user=" + sUserName + " device=" + sDeviceId
                        + " thread=" + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
