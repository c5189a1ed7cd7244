/* Stand-in for the Tencent XG push SDK (not obtainable here): only the members this app calls. */
package com.tencent.android.tpush;

/**
 * A pass-through message: title, content and the custom content (JSON text).
 */
public class XGPushTextMessage {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "]";
    }
}
