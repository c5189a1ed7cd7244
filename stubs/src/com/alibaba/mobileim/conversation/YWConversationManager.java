/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversation service of one kit: its conversations in memory, by conversation id. The list
 * holds the conversations that have messages, the topped ones first, then the latest first.
 */
public class YWConversationManager {

    private final String mOwnerId;
    private final String mAppKey;
    private final YWIMCore mCore;
    private final YWContactManager mContacts;
    /**
     * Conversations exist only in this in-memory map, created on demand, so the list starts empty
     * on each launch. The real SDK loads conversations from stored history and its server.
     */
    private final Map<String, YWConversation> mConversations = new LinkedHashMap<>();
    private final YWConversationCreater mCreater = new YWConversationCreater(this);
    private final List<IYWConversationUnreadChangeListener> mUnreadListeners = new CopyOnWriteArrayList<>();
    private final List<IYWConversationListener> mListeners = new CopyOnWriteArrayList<>();

    public YWConversationManager(String ownerId, String appKey, YWIMCore core, YWContactManager contacts) {
        mOwnerId = ownerId;
        mAppKey = appKey;
        mCore = core;
        mContacts = contacts;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    boolean isLogin() {
        return mCore.getLoginState() == YWLoginState.success;
    }

    public synchronized YWConversation getConversationByUserId(String userId) {
        return mConversations.get(P2PConversation.conversationIdOf(userId));
    }

    public synchronized YWConversation getConversationByConversationId(String conversationId) {
        return mConversations.get(conversationId);
    }

    public YWConversationCreater getConversationCreater() {
        return mCreater;
    }

    synchronized YWConversation createP2PConversation(String userId) {
        String id = P2PConversation.conversationIdOf(userId);
        YWConversation conversation = mConversations.get(id);
        if (conversation == null) {
            conversation = new P2PConversation(this, new YWP2PConversationBody(mContacts, userId, mAppKey), userId);
            mConversations.put(id, conversation);
        }
        return conversation;
    }

    /** The conversation of a tribe, made (empty) when there is none yet. */
    public synchronized YWConversation getTribeConversation(long tribeId) {
        String id = TribeConversation.conversationIdOf(tribeId);
        YWConversation conversation = mConversations.get(id);
        if (conversation == null) {
            conversation = new TribeConversation(this, new YWTribeConversationBody(new YWTribe(tribeId)), tribeId);
            mConversations.put(id, conversation);
        }
        return conversation;
    }

    public List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<>();
        synchronized (this) {
            for (YWConversation conversation : mConversations.values()) {
                if (conversation.getMessageCount() > 0) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                if (a.isTop()) {
                    return Long.compare(b.getTopTime(), a.getTopTime());
                }
                return Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond());
            }
        });
        return list;
    }

    public void setTopConversation(YWConversation conversation) {
        conversation.setTop(true);
        onConversationChanged();
    }

    public void removeTopConversation(YWConversation conversation) {
        conversation.setTop(false);
        onConversationChanged();
    }

    public void deleteConversation(YWConversation conversation) {
        synchronized (this) {
            mConversations.remove(conversation.getConversationId());
        }
        onConversationChanged();
    }

    /** Unread messages over all conversations. */
    public synchronized int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : mConversations.values()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /** Marks a conversation's messages read (its chat is shown). */
    public void markReaded(YWConversation conversation) {
        if (conversation.markReaded()) {
            onConversationChanged();
        }
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        if (listener != null && !mUnreadListeners.contains(listener)) {
            mUnreadListeners.add(listener);
        }
    }

    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        mUnreadListeners.remove(listener);
    }

    public void addConversationListener(IYWConversationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeConversationListener(IYWConversationListener listener) {
        mListeners.remove(listener);
    }

    void onConversationChanged() {
        for (IYWConversationListener listener : mListeners) {
            listener.onItemUpdated();
        }
        for (IYWConversationUnreadChangeListener listener : mUnreadListeners) {
            listener.onUnreadChange();
        }
    }
}
