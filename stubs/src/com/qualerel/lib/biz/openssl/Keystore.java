/* Stand-in for the maker's com.qualerel.lib.biz.openssl library (native, not obtainable here): only the members this app calls. */
package com.qualerel.lib.biz.openssl;

/**
 * Holds the app's secure key. The real library keeps it in native code; here it is a placeholder
 * in the same style as the request/response keys of the secure strategies.
 */
public class Keystore {

    private static final String SECURE_KEY = "SECURE_KEY_PLACEHOLDER";

    public static String getSecureKey() {
        return SECURE_KEY;
    }
}
