/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

/**
 * Content of a message and the one-line summary shown in lists.
 */
public class YWMessageBody {

    protected String mContent;
    protected String mSummary;

    public YWMessageBody() {
    }

    YWMessageBody(String content, String summary) {
        mContent = content;
        mSummary = summary;
    }

    public String getContent() {
        return mContent;
    }

    public String getSummary() {
        return mSummary;
    }
}
