/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * Sends messages into a conversation. Needs the kit's account to be logged in.
 */
public class YWMessageSender {

    public static final int ERROR_NOT_LOGIN = 6;

    private final YWConversation mConversation;

    YWMessageSender(YWConversation conversation) {
        mConversation = conversation;
    }

    /**
     * Adds the message to the conversation (the author is the kit's account unless set before)
     * and answers with the message.
     */
    public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
        YWConversationManager manager = mConversation.getManager();
        if (!manager.isLogin()) {
            if (callback != null) {
                callback.onError(ERROR_NOT_LOGIN, "未登录");
            }
            return;
        }
        Message msg = (Message) message;
        if (msg.getAuthorUserId() == null) {
            msg.setFrom(manager.getOwnerId());
        }
        msg.setConversationId(mConversation.getConversationId());
        msg.setTime(System.currentTimeMillis());
        msg.setReaded(manager.getOwnerId().equals(msg.getAuthorUserId()) || "local".equals(msg.getAuthorUserId()));
        mConversation.addMessage(msg);
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }
}
