/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Body of a group conversation: the tribe.
 */
public class YWTribeConversationBody extends YWConversationBody {

    private final YWTribe mTribe;

    public YWTribeConversationBody(YWTribe tribe) {
        mTribe = tribe;
    }

    public YWTribe getTribe() {
        return mTribe;
    }
}
