/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.track;

/**
 * Answer of a latest-point query: status 0 with the point, or a non-zero status and no point.
 */
public class LatestPointResponse {
    private final int mStatus;
    private final LatestPoint mLatestPoint;

    public LatestPointResponse(int status, LatestPoint latestPoint) {
        mStatus = status;
        mLatestPoint = latestPoint;
    }

    public int getStatus() {
        return mStatus;
    }

    public LatestPoint getLatestPoint() {
        return mLatestPoint;
    }
}
