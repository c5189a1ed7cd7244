/*
 * Forwards the network-availability check unchanged to the shared library's Network helper.
 */
package com.fentedor.android.utils;

import android.content.Context;

import com.qualerel.utils.Network;

/**
 * 交给 com.qualerel.utils.Network
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return Network.isNetworkAvailable(context);
    }
}
