/* Stand-in for the Alibaba JAQ security SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public class SecurityInit {

    /**
     * Returns 0 when the security component is ready (it needs only a context here).
     */
    public static int Initialize(Context context) throws JAQException {
        if (context == null) {
            throw new JAQException("context is null", null);
        }
        return 0;
    }
}
