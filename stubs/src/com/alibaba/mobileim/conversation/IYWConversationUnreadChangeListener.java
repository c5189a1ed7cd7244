/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Told when the total unread count of a kit's conversations may have changed.
 */
public interface IYWConversationUnreadChangeListener {

    void onUnreadChange();
}
