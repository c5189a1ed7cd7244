/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.fundamental.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The IM screens' alert dialog.
 */
public class WxAlertDialog {

    /** Builds a plain alert dialog (item lists, buttons). */
    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
