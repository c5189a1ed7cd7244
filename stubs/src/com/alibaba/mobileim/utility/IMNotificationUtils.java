/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class IMNotificationUtils {

    public static void showToast(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
