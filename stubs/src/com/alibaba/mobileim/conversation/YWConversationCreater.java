/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Makes one-to-one conversations.
 */
public class YWConversationCreater {

    private final YWConversationManager mManager;

    YWConversationCreater(YWConversationManager manager) {
        mManager = manager;
    }

    /** The conversation with userId, made (empty) when there is none yet. */
    public YWConversation createConversationIfNotExist(String userId) {
        return mManager.createP2PConversation(userId);
    }
}
