/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.lib.model.message.Message;

/**
 * Makes messages to send.
 */
public class YWMessageChannel {

    public static YWMessage createTextMessage(String text) {
        return new Message(YWMessage.SUB_TYPE_TEXT, new YWMessageBody(text, text));
    }

    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new Message(YWMessage.SUB_TYPE_CUSTOM, body);
    }

    /** An image message; imageUri is the image's URI (file:// for a local picture). */
    public static YWMessage createImageMessage(String imageUri) {
        return new Message(YWMessage.SUB_TYPE_IMAGE, new YWMessageBody(imageUri, "[图片]"));
    }
}
