/* Stand-in for the Baidu map SDK (not obtainable here): only the members this app calls. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * The real SDK checks its key here; the stand-in has no tiles or key to check and keeps the
 * application context.
 */
public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
