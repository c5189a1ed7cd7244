package com.qualerel.lib.core.encode.base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编解码（不换行）
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码为UTF-8字符串
     */
    public static String decode(String text) {
        try {
            return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
