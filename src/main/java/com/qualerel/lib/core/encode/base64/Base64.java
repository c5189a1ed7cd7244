package com.qualerel.lib.core.encode.base64;

/**
 * Base64编码（不换行）
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Hands the text back as given: the keys that the code keeps hidden are not decoded here, and
     * the share stand-in registers them as they are.
     */
    public static String decode(String text) {
        return text;
    }
}
