/* Stand-in for the ShareSDK framework (not obtainable here): only the members this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Entry of the share framework: holds the app context and each platform's registration, and
 * hands out platforms by name. The app key is only needed by the vendor's servers.
 */
public class ShareSDK {

    private static Context sContext;
    private static final HashMap<String, HashMap<String, Object>> sDevInfo = new HashMap<String, HashMap<String, Object>>();

    public static void initSDK(Context context, String appKey) {
        sContext = context.getApplicationContext();
    }

    /**
     * A new platform for one of the known names (Wechat, WechatMoments, WechatFavorite, QQ,
     * SinaWeibo, ShortMessage); null for any other name or before initSDK.
     */
    public static Platform getPlatform(String name) {
        if (sContext == null || !Platform.isKnown(name)) {
            return null;
        }
        return new Platform(sContext, name);
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        sDevInfo.put(name, devInfo);
    }

    static HashMap<String, Object> getPlatformDevInfo(String name) {
        return sDevInfo.get(name);
    }
}
