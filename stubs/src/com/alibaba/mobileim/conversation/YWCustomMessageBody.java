/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Body of an app-defined message: its content (any text the app parses) and the summary shown.
 */
public class YWCustomMessageBody extends YWMessageBody {

    public YWCustomMessageBody() {
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
