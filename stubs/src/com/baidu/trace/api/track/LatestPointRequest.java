/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

/**
 * Query of the newest point of one entity.
 */
public class LatestPointRequest {
    private final int mTag;
    private final long mServiceId;
    private final String mEntityName;
    private ProcessOption mProcessOption;

    public LatestPointRequest(int tag, long serviceId, String entityName) {
        mTag = tag;
        mServiceId = serviceId;
        mEntityName = entityName;
    }

    public void setProcessOption(ProcessOption processOption) {
        mProcessOption = processOption;
    }

    public ProcessOption getProcessOption() {
        return mProcessOption;
    }
}
