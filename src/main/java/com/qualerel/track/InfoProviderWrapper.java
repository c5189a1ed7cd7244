/*
 * Wraps a possibly null ITrackInfoProvider. With no provider, string getters return "" and boolean
 * checks return false. Location names fall back to the last values stored in SharedPreferences
 * "track2_pre", which this class only reads. Coordinates are turned into text, and the push flag
 * into "1" or "0".
 */
package com.qualerel.track;

import android.content.Context;
import android.text.TextUtils;

class InfoProviderWrapper {
    private ITrackInfoProvider mProvider;

    InfoProviderWrapper(ITrackInfoProvider extTrackImpl) {
        mProvider = extTrackImpl;
    }

    String appKey() {
        return mProvider == null ? "" : mProvider.appKey();
    }

    String subKey() {
        return mProvider == null ? "" : mProvider.subKey();
    }

    String channelKey() {
        return mProvider == null ? "" : mProvider.channelKey();
    }

    String refId() {
        return mProvider == null ? "" : mProvider.refId();
    }

    String clientId() {
        return mProvider == null ? "" : mProvider.clientId();
    }

    String externalMemberId() {
        return mProvider == null ? "" : mProvider.externalMemberId();
    }

    String version() {
        return mProvider == null ? "" : mProvider.version();
    }

    String pushType() {
        return mProvider == null ? "" : mProvider.pushType();
    }

    String pushToken() {
        return mProvider == null ? "" : mProvider.pushToken();
    }

    String isPushTokenValid() {
        // Gives "1" only when a provider exists and reports local push enabled; otherwise it gives
        // "0".
        boolean isLocalPushEnable = mProvider != null && mProvider.isLocalPushEnabled();
        return isLocalPushEnable ? "1" : "0";
    }

    String latitude() {
        // Uses String.valueOf on the double, e.g. 31.2 becomes "31.2".
        return mProvider == null ? "" : String.valueOf(mProvider.latitude());
    }

    String longitude() {
        return mProvider == null ? "" : String.valueOf(mProvider.longitude());
    }

    String country() {
        return mProvider == null ? "" : mProvider.country();
    }

    String countryWithCache(Context context) {
        // Uses the provider's country when it is non-empty, otherwise the cached "track2_country"
        // value, and "" when neither is set.
        return ensureByCache(context, country(), "track2_country");
    }

    String province() {
        return mProvider == null ? "" : mProvider.province();
    }

    String provinceWithCache(Context context) {
        return ensureByCache(context, province(), "track2_province");
    }

    String city() {
        return mProvider == null ? "" : mProvider.city();
    }

    String cityWithCache(Context context) {
        return ensureByCache(context, city(), "track2_city");
    }

    String county() {
        return mProvider == null ? "" : mProvider.county();
    }

    String countyWithCache(Context context) {
        return ensureByCache(context, county(), "track2_county");
    }

    //当前城市为空且有缓存城市时返回1，否则返回2
    String getIsCacheValue(Context context) {
        // Reads the provider directly rather than through cityWithCache, to tell whether the city
        // had to come from the cache. E.g. a provider city of "" with a cached city gives "1".
        String currentCity = mProvider == null ? "" : mProvider.city();
        if (TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(getCache(context, "track2_city"))) {
            return "1";
        }
        return "2";
    }

    boolean needPageNameVerify() {
        return mProvider != null && mProvider.needPageNameVerify();
    }

    private static String ensureByCache(Context ctx, String current, String key) {
        // A null current value counts as missing, the same as an empty one.
        return TextUtils.isEmpty(current) ? getCache(ctx, key) : current;
    }

    private static String getCache(Context ctx, String key) {
        // A missing key yields "".
        return ctx.getSharedPreferences("track2_pre", Context.MODE_PRIVATE).getString(key, "");
    }

}
