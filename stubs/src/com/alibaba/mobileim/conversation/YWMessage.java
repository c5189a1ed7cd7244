/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * One message of a conversation. Sub types: 0 text, 1 image, 66 app-defined (custom).
 */
public abstract class YWMessage {

    public static final int SUB_TYPE_TEXT = 0;
    public static final int SUB_TYPE_IMAGE = 1;
    public static final int SUB_TYPE_CUSTOM = 66;

    public abstract int getSubType();

    public abstract YWMessageBody getMessageBody();

    /** Text of a text message, image URI of an image, content of a custom message. */
    public abstract String getContent();

    public abstract String getConversationId();

    /** Who wrote it: an account, or "local" for a message made on this device only. */
    public abstract String getAuthorUserId();

    public abstract long getTimeInMillisecond();
}
