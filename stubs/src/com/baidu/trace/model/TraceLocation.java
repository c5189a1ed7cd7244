/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.model;

/**
 * Answer of a real-time location query: status 0 with the position, or a non-zero status.
 */
public class TraceLocation {
    private final int mStatus;
    private final String mMessage;
    private final double mLatitude;
    private final double mLongitude;

    public TraceLocation(int status, String message, double latitude, double longitude) {
        mStatus = status;
        mMessage = message;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getStatus() {
        return mStatus;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
