package com.fentedor.android.utils;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    /**
     * 在 parent 中按 id 查找子 View
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * 在 activity 中按 id 查找 View
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
