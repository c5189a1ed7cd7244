/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * The new-message notification (NOTIFICATION_POINTCUT). 0 / null keep the SDK's own.
 */
public class IMNotification extends BaseAdvice {

    public IMNotification(Pointcut pointcut) {
        super(pointcut);
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    public String getNotificationTips(YWConversation conversation, YWMessage message, int unreadCount) {
        return null;
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int unreadCount) {
        return null;
    }

    public int getNotificationSoundResId() {
        return 0;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public String getAppName() {
        return null;
    }
}
