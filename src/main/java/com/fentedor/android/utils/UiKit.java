/*
 * UI helpers: a fixed manufacturer list, a toast call forwarded to the shared library, and a
 * loader that sizes a drawable resource for use as a compound drawable.
 */
package com.fentedor.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class UiKit {

    /**
     * 需要安装 FrenchToast 的手机厂商（Build.MANUFACTURER 大写）：这些系统在关闭通知权限后不显示 Toast
     */
    public static final Collection<String> MANUFACTURERS = Collections.unmodifiableList(
            Arrays.asList("XIAOMI", "HUAWEI", "HONOR", "OPPO", "VIVO", "MEIZU"));

    public static void showToast(String text, Context context) {
        com.qualerel.utils.ui.UiKit.showToast(text, context);
    }

    /**
     * 取 drawable 并设置好 bounds（供 setCompoundDrawables 使用），宽高为 0 时用图片自身大小
     */
    public static Drawable getBoundsDrawable(Context context, int resId, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Non-positive sizes fall back per axis. For example, width 40 with height 0 gives a width
        // of 40 and the image's own height.
        int w = width > 0 ? width : drawable.getIntrinsicWidth();
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }
}
