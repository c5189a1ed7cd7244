/* Stand-in for the maker's FrenchToast service com.qualerel.lib.serv.frenchtoast (not obtainable here): only the members this app calls. */
package com.qualerel.lib.serv.frenchtoast;

import android.app.Application;

/**
 * The app installs it on some manufacturers' phones only. The stand-in keeps the application;
 * toasts go on through the platform Toast.
 */
public class FrenchToast {
    private static Application sApplication;

    public static void install(Application application) {
        sApplication = application;
    }
}
