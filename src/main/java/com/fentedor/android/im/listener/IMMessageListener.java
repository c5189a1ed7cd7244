package com.fentedor.android.im.listener;

/**
 * The callback receives the unread count itself, not a difference, so it can replace any stored
 * count.
 */
public interface IMMessageListener {

    /**
     * 未读消息数量改变
     *
     * @param unreadCount 未读消息数量
     */
    void onUnreadChange(int unreadCount);

}
