/*
 * Keeps at most one short toast alive in a static field, built on the application context rather
 * than the caller's.
 */
package com.qualerel.utils.ui;

import android.content.Context;
import android.widget.Toast;

public class UiKit {

    private static Toast sToast;

    /**
     * 短时提示；连续调用时替换上一条，不排队
     */
    public static void showToast(String text, Context context) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
