/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and removes a conversation's messages and keeps its message listeners.
 */
public class YWMessageLoader {

    private final YWConversation mConversation;

    YWMessageLoader(YWConversation conversation) {
        mConversation = conversation;
    }

    public void addMessageListener(IYWMessageListener listener) {
        mConversation.addListener(listener);
    }

    public void removeMessageListener(IYWMessageListener listener) {
        mConversation.removeListener(listener);
    }

    /** The messages, oldest first. */
    public List<YWMessage> getMessageList() {
        return mConversation.getMessages();
    }

    /** Answers with results[0] = the image messages, oldest first. */
    public void loadAllImageMessage(IWxCallback callback) {
        List<YWMessage> images = new ArrayList<>();
        for (YWMessage message : mConversation.getMessages()) {
            if (message.getSubType() == YWMessage.SUB_TYPE_IMAGE) {
                images.add(message);
            }
        }
        if (callback != null) {
            callback.onSuccess(images);
        }
    }

    public void deleteMessage(YWMessage message) {
        mConversation.removeMessage(message);
    }
}
