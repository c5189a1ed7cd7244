/*
 * Returns the string resource for resId from the given context.
 */
package com.fentedor.android.utils;

import android.content.Context;

/**
 * 资源取值
 */
public class ValueFinder {

    public static String getString(int resId, Context context) {
        return context.getString(resId);
    }
}
