/*
 * Blocks a jump URL when it is null, empty or starts with the internal login address.
 */
package com.fentedor.android.jump.core;

import android.text.TextUtils;

public final class BlockLinks {
    public static boolean block(String url) {
        return TextUtils.isEmpty(url) ? true : blockLogin(url);
    }

    public static boolean blockLogin(String url) {
        return url.startsWith("http://mobile.example/internal/login");
    }
}
