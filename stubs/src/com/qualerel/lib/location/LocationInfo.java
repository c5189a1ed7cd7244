/* Stand-in for the maker's location library com.qualerel.lib.location (not obtainable here): only the members this app calls. */
package com.qualerel.lib.location;

import java.io.Serializable;

/**
 * One position fix; a new instance (before any fix) holds 0,0 and an empty city.
 */
public class LocationInfo implements Serializable {
    private double mLatitude;
    private double mLongitude;
    private String mCity = "";

    public LocationInfo() {
    }

    public LocationInfo(double latitude, double longitude, String city) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city == null ? "" : city;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }
}
