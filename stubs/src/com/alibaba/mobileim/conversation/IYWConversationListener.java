/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Told when a kit's conversation list changed (a message, top flag, deletion).
 */
public interface IYWConversationListener {

    void onItemUpdated();
}
