/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Operations of the conversation list (CONVERSATION_FRAGMENT_OPERATION_POINTCUT). true = handled;
 * false lets the SDK open the chat (tap) or do nothing (long press).
 */
public class IMConversationListOperation extends BaseAdvice {

    public IMConversationListOperation(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
