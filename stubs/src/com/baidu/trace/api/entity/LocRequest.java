/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace.api.entity;

/**
 * A real-time location query in one trace service.
 */
public class LocRequest {
    private final long mServiceId;

    public LocRequest(long serviceId) {
        mServiceId = serviceId;
    }
}
