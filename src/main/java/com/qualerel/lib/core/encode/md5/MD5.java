/*
 * Computes the lower-case hex MD5 of a string's UTF-8 bytes; the checked lookup and encoding
 * exceptions are rethrown as IllegalStateException.
 */
package com.qualerel.lib.core.encode.md5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串按UTF-8取MD5，返回32位小写十六进制
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Shift then mask with 0x0f because the byte is signed: for byte 0xA3 (-93), -93
                // >> 4 is -6 and -6 & 0x0f is 10, giving 'a', while 0xA3 & 0x0f gives '3'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
