/* Stand-in for the Tencent XG push SDK (not obtainable here): only the members this app calls. */
package com.tencent.android.tpush;

/**
 * Result of a registration, carrying the device token.
 */
public class XGPushRegisterResult {
    private final String mToken;

    public XGPushRegisterResult(String token) {
        mToken = token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + mToken + "]";
    }
}
