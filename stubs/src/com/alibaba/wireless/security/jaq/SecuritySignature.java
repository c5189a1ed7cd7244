/* Stand-in for the Alibaba JAQ security SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs content with HMAC-SHA1 under the given key; the signature is lowercase hex.
 */
public class SecuritySignature {

    public SecuritySignature(Context context) {
    }

    public String sign(String content, String key) throws JAQException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new JAQException("sign failed", e);
        }
    }
}
