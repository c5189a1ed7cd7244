/*
 * Forwards dip-to-pixel and sp-to-pixel conversion to the shared UI library's helper with the same
 * arguments, adding no logic of its own.
 */
package com.fentedor.android.utils;

import android.content.Context;

/**
 * 尺寸换算，交给 com.qualerel.utils.ui.DimenUtils
 */
public class DimenUtils {

    public static int dip2px(Context context, float dipValue) {
        return com.qualerel.utils.ui.DimenUtils.dip2px(context, dipValue);
    }

    public static int sp2px(Context context, float spValue) {
        return com.qualerel.utils.ui.DimenUtils.sp2px(context, spValue);
    }
}
