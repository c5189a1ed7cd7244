/*
 * Callback that takes a list position and its row view and returns a boolean.
 */
package com.fentedor.android.view.listdialog;

import android.view.View;

public interface DialogAction {

    boolean act(int position, View view);
}
