/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * Sends messages into a conversation. Needs the kit's account to be logged in. A one-to-one message
 * the account writes is also delivered, unread, to the other user's conversation with it.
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
        deliver(manager, msg);
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    private void deliver(YWConversationManager manager, Message msg) {
        if (!(mConversation.getConversationBody() instanceof YWP2PConversationBody)
                || !manager.getOwnerId().equals(msg.getAuthorUserId())) {
            return;
        }
        YWP2PConversationBody body = (YWP2PConversationBody) mConversation.getConversationBody();
        if (manager.getOwnerId().equals(body.getUserId())) {
            return;
        }
        YWConversation other = YWAPI.getIMKitInstance(body.getUserId(), body.getAppKey())
                .getConversationService().createP2PConversation(manager.getOwnerId());
        Message copy = new Message(msg.getSubType(), msg.getMessageBody());
        copy.setFrom(msg.getAuthorUserId());
        copy.setConversationId(other.getConversationId());
        copy.setTime(msg.getTimeInMillisecond());
        copy.setReaded(false);
        other.addMessage(copy);
    }
}
