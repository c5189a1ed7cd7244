/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * A chat group.
 */
public class YWTribe {

    private final long mTribeId;

    public YWTribe(long tribeId) {
        mTribeId = tribeId;
    }

    public long getTribeId() {
        return mTribeId;
    }
}
