/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Kind of conversation: one-to-one or group (tribe).
 */
public enum YWConversationType {
    P2P(1),
    Tribe(2);

    private final int mValue;

    YWConversationType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
