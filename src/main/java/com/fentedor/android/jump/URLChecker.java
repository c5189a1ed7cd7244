/*
 * Recognises the app's custom URL prefixes and rewrites external and tctravel links into ordinary
 * scheme-based URLs.
 */
package com.fentedor.android.jump;

public class URLChecker {

    public static final String PROTOCOL_EXTERNAL = "external://";

    public static final String PROTOCOL_TCTRAVEL = "tctravel://";

    public static final String PROTOCOL_CLIENT = "tcchildedu://";

    /**
     * A null URL counts as not matching rather than throwing, and the same holds for the other two
     * checks.
     */
    public static boolean isBridgeClient(String url) {

        return url == null ? false : url.startsWith(PROTOCOL_CLIENT);
    }

    public static boolean isBridgeExternal(String url) {

        return url == null ? false : url.startsWith(PROTOCOL_EXTERNAL);
    }

    public static boolean isBridgeTctravel(String url) {

        return url == null ? false : url.startsWith(PROTOCOL_TCTRAVEL);
    }

    public static String getRealUrlFromExternal(String externalUrl) {

        String realUrl = externalUrl.replaceFirst(PROTOCOL_EXTERNAL, "");
        int index = realUrl.indexOf("/");
        String str = "";
        if (index > 0) {
            str = realUrl.substring(0, index);
            realUrl = str + ":/" + realUrl.replaceFirst(str, "");
        }
        return realUrl;
    }

    // <namespace>://<path>?param1=value1&param2=value2&param3=value3
    public static String getRealUrlFromTctravel(String externalUrl) {

        String realUrl = externalUrl.replaceFirst(PROTOCOL_TCTRAVEL, "");
        int index = realUrl.indexOf("/");
        String str = "";
        if (index > 0) {
            str = realUrl.substring(0, index);
            realUrl = str + ":/" + realUrl.replaceFirst(str, "");
        }
        return realUrl;
    }
}
