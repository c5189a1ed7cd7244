/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

/**
 * Look of the conversation list (CONVERSATION_FRAGMENT_UI_POINTCUT).
 */
public class IMConversationListUI extends BaseAdvice {

    public IMConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }

    /** The list's title bar; null = the SDK's title. */
    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }
}
