/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop.model;

import android.view.View;

/**
 * One button of the chat page's reply bar panel: id, picture, label and an optional own click
 * listener (without one a tap goes to IMChattingPageOperateion.onReplyBarItemClick).
 */
public class ReplyBarItem {

    private int mItemId;
    private int mItemImageRes;
    private String mItemLabel;
    private View.OnClickListener mOnClickListener;

    public ReplyBarItem() {
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public int getItemImageRes() {
        return mItemImageRes;
    }

    public void setItemImageRes(int itemImageRes) {
        mItemImageRes = itemImageRes;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public void setItemLabel(String itemLabel) {
        mItemLabel = itemLabel;
    }

    public View.OnClickListener getOnClicklistener() {
        return mOnClickListener;
    }

    public void setOnClicklistener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
