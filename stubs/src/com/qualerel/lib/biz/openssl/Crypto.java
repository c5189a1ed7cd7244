/* Stand-in for the maker's com.qualerel.lib.biz.openssl library (native, not obtainable here): only the members this app calls. */
package com.qualerel.lib.biz.openssl;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a 128-bit key derived (MD5) from the Keystore key.
 */
public class Crypto {

    /**
     * Encrypts track data (UTF-8) with AES/ECB/PKCS5Padding.
     */
    public static byte[] encryptTrack(String content) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(Keystore.getSecureKey().getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(content.getBytes("UTF-8"));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
