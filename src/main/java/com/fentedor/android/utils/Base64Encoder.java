/*
 * Base64-encodes bytes as a single line with no breaks, using NO_WRAP.
 */
package com.fentedor.android.utils;

import android.util.Base64;

/**
 * Base64 编码（不换行），用于图片上传
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
