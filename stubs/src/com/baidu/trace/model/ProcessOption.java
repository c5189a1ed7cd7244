/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.model;

/**
 * Processing asked of the service for the returned points. The stand-in answers from the
 * platform's last known location, which is a single point, so there is nothing to process.
 */
public class ProcessOption {
    private boolean mNeedDenoise;
    private boolean mNeedVacuate;
    private boolean mNeedMapMatch;
    private int mRadiusThreshold;

    public void setNeedDenoise(boolean needDenoise) {
        mNeedDenoise = needDenoise;
    }

    public void setNeedVacuate(boolean needVacuate) {
        mNeedVacuate = needVacuate;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
        mNeedMapMatch = needMapMatch;
    }

    /** Points less accurate than this (metres) are dropped; 0 keeps all. */
    public void setRadiusThreshold(int radiusThreshold) {
        mRadiusThreshold = radiusThreshold;
    }

    public int getRadiusThreshold() {
        return mRadiusThreshold;
    }
}
