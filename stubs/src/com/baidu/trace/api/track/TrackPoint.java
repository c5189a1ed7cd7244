/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

/**
 * One point of a track; a new point lies at 0,0.
 */
public class TrackPoint {
    private LatLng mLocation = new LatLng(0, 0);
    private long mLocTime;

    public TrackPoint() {
    }

    public TrackPoint(LatLng location, long locTime) {
        mLocation = location;
        mLocTime = locTime;
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
