/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace;

/**
 * A trace of one entity (the tracked person) in one trace service.
 */
public class Trace {
    private final long mServiceId;
    private final String mEntityName;

    public Trace(long serviceId, String entityName) {
        mServiceId = serviceId;
        mEntityName = entityName;
    }
}
