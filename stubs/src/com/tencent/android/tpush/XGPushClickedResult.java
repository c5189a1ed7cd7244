/* Stand-in for the Tencent XG push SDK (not obtainable here): only the members this app calls. */
package com.tencent.android.tpush;

/**
 * A notification the user tapped.
 */
public class XGPushClickedResult {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    public XGPushClickedResult(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "]";
    }
}
