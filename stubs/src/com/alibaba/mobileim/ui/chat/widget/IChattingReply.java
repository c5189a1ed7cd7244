/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.ui.chat.widget;

/**
 * The chat page as the reply bar's buttons see it.
 */
public interface IChattingReply {

    /** A button is about to make a message (1: a picture): the page closes the reply bar panel. */
    void onPrepareMsg(int type);
}
