/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Who a conversation is with; see YWP2PConversationBody and YWTribeConversationBody.
 */
public abstract class YWConversationBody {
}
