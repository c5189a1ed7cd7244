/*
 * Sets text on an EditText and then places the cursor after the last character; the second
 * overload takes a string resource id.
 */
package com.fentedor.android.view.widget;

import android.widget.EditText;

public class EditTextAutoSelection {

    public static void setText(EditText editText, CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public static void setText(EditText editText, int resid) {
        editText.setText(resid);
        editText.setSelection(editText.getText().length());
    }

}
