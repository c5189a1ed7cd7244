/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

/**
 * The newest point of an entity.
 */
public class LatestPoint extends TrackPoint {
    public LatestPoint(LatLng location, long locTime) {
        super(location, locTime);
    }
}
