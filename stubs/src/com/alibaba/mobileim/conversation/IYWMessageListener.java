/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Changes of one conversation's messages.
 */
public interface IYWMessageListener {

    /** A message was changed or removed. */
    void onItemUpdated();

    /** A message was added. */
    void onItemComing();

    /** The other side's input status: 0 none, 1 typing, 2 speaking. */
    void onInputStatus(byte status);
}
