/* Stand-in for the maker's com.qualerel.lib.biz.openssl library (native, not obtainable here): only the members this app calls. */
package com.qualerel.lib.biz.openssl;

import android.util.Base64;

/**
 * Builds the device profile sent to the backend: the device info encrypted and Base64 encoded.
 */
public class Generator {

    public static String generateDeviceProfile(String deviceInfo) {
        return Base64.encodeToString(Crypto.encryptTrack(deviceInfo), Base64.NO_WRAP);
    }
}
