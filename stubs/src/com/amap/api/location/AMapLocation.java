/* Stand-in for the AMap location SDK (not obtainable here): only the members this app calls. */
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix with its street address (empty when no geocoder is available).
 */
public class AMapLocation extends Location {
    private final String mAddress;

    public AMapLocation(Location location, String address) {
        super(location);
        mAddress = address == null ? "" : address;
    }

    /** An empty fix at 0,0: no location was known. */
    public AMapLocation(String provider) {
        super(provider);
        mAddress = "";
    }

    public String getAddress() {
        return mAddress;
    }
}
