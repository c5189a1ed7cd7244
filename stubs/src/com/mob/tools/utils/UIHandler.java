/* Stand-in for MobTools (ShareSDK's UI helper, not obtainable here): only the members this app calls. */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a callback for a message on the main thread.
 */
public class UIHandler {

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
