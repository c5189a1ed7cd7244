/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;

/**
 * A group (tribe) conversation.
 */
public class TribeConversation extends YWConversation {

    public TribeConversation(YWConversationManager manager, YWTribeConversationBody body, long tribeId) {
        super(manager, conversationIdOf(tribeId), YWConversationType.Tribe, body);
    }

    public static String conversationIdOf(long tribeId) {
        return "tribe_" + tribeId;
    }
}
