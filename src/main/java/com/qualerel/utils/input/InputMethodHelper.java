/*
 * Focuses a view, then asks the input method manager to show the soft keyboard for it.
 */
package com.qualerel.utils.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodHelper {

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showInputMethod(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case the show request is skipped.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
