/*
 * Forwards the view lookup to the shared library's ViewHolder and returns the found child already
 * typed as T.
 */
package com.fentedor.android.utils;

import android.view.View;

/**
 * 列表项子 View 缓存，交给 com.qualerel.utils.ui.ViewHolder
 */
public class ViewHolder {

    public static <T extends View> T get(View convertView, int id) {
        return com.qualerel.utils.ui.ViewHolder.get(convertView, id);
    }
}
