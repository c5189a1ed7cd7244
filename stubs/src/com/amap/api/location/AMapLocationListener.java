/* Stand-in for the AMap location SDK (not obtainable here): only the members this app calls. */
package com.amap.api.location;

/**
 * Receives the fixes of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
