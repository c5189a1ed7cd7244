/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

/**
 * A one-to-one conversation.
 */
public class P2PConversation extends YWConversation {

    public P2PConversation(YWConversationManager manager, YWP2PConversationBody body, String userId) {
        super(manager, conversationIdOf(userId), YWConversationType.P2P, body);
    }

    public static String conversationIdOf(String userId) {
        return "p2p_" + userId;
    }
}
