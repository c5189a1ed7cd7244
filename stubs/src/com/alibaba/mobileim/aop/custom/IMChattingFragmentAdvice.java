/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Behaviour of the chat page (CHATTING_FRAGMENT_POINTCUT).
 */
public class IMChattingFragmentAdvice extends BaseAdvice {

    public IMChattingFragmentAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * A tap on a user's head picture in the chat. true = handled; false passes it to the contact
     * service's IYWContactHeadClickListener.
     */
    public boolean onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey) {
        return false;
    }
}
