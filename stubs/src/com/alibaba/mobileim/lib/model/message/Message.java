/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;

/**
 * The messages the channel makes. The sender fills conversation, author (unless set) and time.
 */
public class Message extends YWMessage {

    private final int mSubType;
    private final YWMessageBody mBody;
    private String mFrom;
    private String mConversationId;
    private long mTime;
    private boolean mReaded;

    public Message(int subType, YWMessageBody body) {
        mSubType = subType;
        mBody = body;
    }

    /** The author; "local" marks a message shown on this device only. */
    public void setFrom(String from) {
        mFrom = from;
    }

    @Override
    public String getAuthorUserId() {
        return mFrom;
    }

    @Override
    public int getSubType() {
        return mSubType;
    }

    @Override
    public YWMessageBody getMessageBody() {
        return mBody;
    }

    @Override
    public String getContent() {
        return mBody == null ? null : mBody.getContent();
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public long getTimeInMillisecond() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public boolean isReaded() {
        return mReaded;
    }

    public void setReaded(boolean readed) {
        mReaded = readed;
    }
}
