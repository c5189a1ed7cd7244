/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A conversation kept in memory by its kit's conversation service: its messages, top flag and
 * message listeners.
 */
public abstract class YWConversation {

    private final YWConversationManager mManager;
    private final String mConversationId;
    private final YWConversationType mType;
    private final YWConversationBody mBody;
    /**
     * Messages live only in this in-memory list and are gone when the process ends. The real SDK
     * keeps message history on the device and syncs it with its server.
     */
    private final List<Message> mMessages = new ArrayList<>();
    private final List<IYWMessageListener> mListeners = new CopyOnWriteArrayList<>();
    private final YWMessageSender mSender = new YWMessageSender(this);
    private final YWMessageLoader mLoader = new YWMessageLoader(this);
    private boolean mTop;
    private long mTopTime;

    protected YWConversation(YWConversationManager manager, String conversationId, YWConversationType type,
            YWConversationBody body) {
        mManager = manager;
        mConversationId = conversationId;
        mType = type;
        mBody = body;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public YWConversationBody getConversationBody() {
        return mBody;
    }

    public YWConversationType getConversationType() {
        return mType;
    }

    public boolean isTop() {
        return mTop;
    }

    long getTopTime() {
        return mTopTime;
    }

    void setTop(boolean top) {
        mTop = top;
        mTopTime = top ? System.currentTimeMillis() : 0;
    }

    public YWMessageSender getMessageSender() {
        return mSender;
    }

    public YWMessageLoader getMessageLoader() {
        return mLoader;
    }

    /** Messages not yet read that someone else wrote. */
    public synchronized int getUnreadCount() {
        int count = 0;
        for (Message message : mMessages) {
            if (!message.isReaded()) {
                count++;
            }
        }
        return count;
    }

    /** Summary of the latest message, or "" with no messages. */
    public synchronized String getLatestContent() {
        if (mMessages.isEmpty()) {
            return "";
        }
        YWMessageBody body = mMessages.get(mMessages.size() - 1).getMessageBody();
        return body == null || body.getSummary() == null ? "" : body.getSummary();
    }

    /** Time of the latest message, 0 with no messages. */
    public synchronized long getLatestTimeInMillisecond() {
        return mMessages.isEmpty() ? 0 : mMessages.get(mMessages.size() - 1).getTimeInMillisecond();
    }

    YWConversationManager getManager() {
        return mManager;
    }

    synchronized int getMessageCount() {
        return mMessages.size();
    }

    synchronized List<YWMessage> getMessages() {
        return new ArrayList<YWMessage>(mMessages);
    }

    void addMessage(Message message) {
        synchronized (this) {
            mMessages.add(message);
        }
        for (IYWMessageListener listener : mListeners) {
            listener.onItemComing();
        }
        mManager.onConversationChanged();
    }

    void removeMessage(YWMessage message) {
        boolean removed;
        synchronized (this) {
            removed = mMessages.remove(message);
        }
        if (removed) {
            for (IYWMessageListener listener : mListeners) {
                listener.onItemUpdated();
            }
            mManager.onConversationChanged();
        }
    }

    /** Marks every message read; returns whether any was unread. */
    synchronized boolean markReaded() {
        boolean changed = false;
        for (Message message : mMessages) {
            if (!message.isReaded()) {
                message.setReaded(true);
                changed = true;
            }
        }
        return changed;
    }

    void addListener(IYWMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void removeListener(IYWMessageListener listener) {
        mListeners.remove(listener);
    }
}
