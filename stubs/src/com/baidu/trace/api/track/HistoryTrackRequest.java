/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

/**
 * Query of the points one entity left between two times (seconds since 1970).
 */
public class HistoryTrackRequest {
    private String mEntityName;
    private long mStartTime;
    private long mEndTime;
    private int mPageIndex = 1;
    private int mPageSize = 100;
    private long mServiceId;
    private boolean mProcessed;
    private ProcessOption mProcessOption;

    public void setEntityName(String entityName) {
        mEntityName = entityName;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setServiceId(long serviceId) {
        mServiceId = serviceId;
    }

    public void setProcessed(boolean processed) {
        mProcessed = processed;
    }

    public void setProcessOption(ProcessOption processOption) {
        mProcessOption = processOption;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public ProcessOption getProcessOption() {
        return mProcessOption;
    }
}
