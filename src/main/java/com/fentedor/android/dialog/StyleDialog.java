package com.fentedor.android.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fentedor.android.R;

/**
 * 统一样式的Dialog：无标题、透明背景
 */
public class StyleDialog extends Dialog {

    public StyleDialog(Context context) {
        super(context, R.style.net_style_dialog);
    }
}
