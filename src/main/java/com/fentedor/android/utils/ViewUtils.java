package com.fentedor.android.utils;

import android.view.View;

public class ViewUtils {

    /**
     * 在 parent 中按 id 查找子 View
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
