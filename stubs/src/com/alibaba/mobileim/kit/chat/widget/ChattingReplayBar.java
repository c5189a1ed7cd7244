/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.model.ReplyBarItem;

import java.io.File;
import java.util.List;

/**
 * The chat page's reply bar: a "more" button opening the panel of reply bar buttons, the input box
 * and the send button. imageTempFile is the picture file the camera is writing into.
 */
public class ChattingReplayBar extends LinearLayout {

    /** What the bar's user does. */
    public interface OnReplyBarListener {
        void onSend(String text);

        void onItemClick(ReplyBarItem item);
    }

    private File imageTempFile;

    private final TextView mExpandView;
    private final EditText mInputView;
    private final Button mSendButton;
    private final LinearLayout mPanel;
    private int mExpandCheckedBgResId;
    private int mExpandUnCheckedBgResId;
    private OnReplyBarListener mListener;

    public ChattingReplayBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(6);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(pad, pad, pad, pad);

        mExpandView = new TextView(context);
        mExpandView.setGravity(Gravity.CENTER);
        mExpandView.setText("+");
        mExpandView.setTextSize(22);
        mExpandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelShown(mPanel.getVisibility() != VISIBLE);
            }
        });
        inputRow.addView(mExpandView, new LayoutParams(dp(36), dp(36)));

        mInputView = new EditText(context);
        LayoutParams inputParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        inputParams.leftMargin = pad;
        inputParams.rightMargin = pad;
        inputRow.addView(mInputView, inputParams);

        mSendButton = new Button(context);
        mSendButton.setText("发送");
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInputView.getText().toString();
                if (!TextUtils.isEmpty(text.trim()) && mListener != null) {
                    mListener.onSend(text);
                    mInputView.setText("");
                }
            }
        });
        inputRow.addView(mSendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(HORIZONTAL);
        mPanel.setPadding(pad, pad, pad, pad);
        mPanel.setVisibility(GONE);
        addView(mPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnReplyBarListener(OnReplyBarListener listener) {
        mListener = listener;
    }

    /** The panel's buttons, in order. */
    public void setItems(List<ReplyBarItem> items) {
        mPanel.removeAllViews();
        if (items == null) {
            return;
        }
        for (final ReplyBarItem item : items) {
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemView.setPadding(dp(8), dp(4), dp(8), dp(4));
            if (item.getItemImageRes() != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(item.getItemImageRes());
                itemView.addView(image, new LayoutParams(dp(48), dp(48)));
            }
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(item.getItemLabel());
            itemView.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getOnClicklistener() != null) {
                        item.getOnClicklistener().onClick(v);
                    } else if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                }
            });
            mPanel.addView(itemView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Backgrounds of the "more" button (0 = the plain "+"). */
    public void setExpandViewBgResIds(int checkedResId, int unCheckedResId) {
        mExpandCheckedBgResId = checkedResId;
        mExpandUnCheckedBgResId = unCheckedResId;
        setPanelShown(mPanel.getVisibility() == VISIBLE);
    }

    public void setSendButtonBgResId(int resId) {
        if (resId != 0) {
            mSendButton.setBackgroundResource(resId);
        }
    }

    public void setInputHeight(int px) {
        if (px > 0) {
            mInputView.getLayoutParams().height = px;
            mInputView.requestLayout();
        }
    }

    /** Closes the panel of reply bar buttons. */
    public void collapse() {
        setPanelShown(false);
    }

    private void setPanelShown(boolean shown) {
        mPanel.setVisibility(shown ? VISIBLE : GONE);
        int bg = shown ? mExpandCheckedBgResId : mExpandUnCheckedBgResId;
        if (bg != 0) {
            mExpandView.setBackgroundResource(bg);
            mExpandView.setText("");
        } else {
            mExpandView.setBackgroundResource(0);
            mExpandView.setText("+");
        }
    }

    public File getImageTempFile() {
        return imageTempFile;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
