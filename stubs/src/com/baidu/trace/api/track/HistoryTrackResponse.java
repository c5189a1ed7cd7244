/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.track;

import java.util.List;

/**
 * Answer of a history-track query: status 0 with the total and the page of points.
 */
public class HistoryTrackResponse {
    private final int mStatus;
    private final int mTotal;
    private final List<TrackPoint> mTrackPoints;

    public HistoryTrackResponse(int status, int total, List<TrackPoint> trackPoints) {
        mStatus = status;
        mTotal = total;
        mTrackPoints = trackPoints;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTotal() {
        return mTotal;
    }

    public List<TrackPoint> getTrackPoints() {
        return mTrackPoints;
    }
}
