/*
 * Inflates a remark row with a tip label and an EditText, and relays every text change of that
 * EditText to one RemarkListener, passing both views along. initContent sets whether the row can
 * be edited and fills in tip, hint and text; when it is editable, a tap on the row focuses the
 * field and asks for the soft keyboard. A focus listener set with setFocusListener is forwarded
 * from a wrapper installed once in initViews, so it can be replaced at any time.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;

public class RecordRouteRemarkItem extends LinearLayout {
    private TextView mTipView;
    private EditText mContentView;
    private RemarkListener mListener;
    private boolean isCanEdit = false;
    private View.OnFocusChangeListener mFocusListener;


    public RecordRouteRemarkItem(Context context) {
        super(context);
        initViews();
    }

    public RecordRouteRemarkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordRouteRemarkItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public String getEditText() {
        // Returns the text trimmed, or an empty string if the field was never found; getContent
        // returns it untrimmed.
        return mContentView == null ? "" : mContentView.getText().toString().trim();
    }

    private void initViews() {
        // Attaching to this LinearLayout makes the inflated views its children, so findViewById
        // below searches them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.record_route_item_remark, this, true);
        mContentView = (EditText) findViewById(R.id.ev_remark);
        mTipView = (TextView) findViewById(R.id.tv_remark_tip);
        // The watcher is installed once and reads mListener on each change, so later listener
        // swaps take effect without re-registering.
        mContentView.addTextChangedListener(new RemarkTextWatcher());

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless initContent enabled editing.
                if (isCanEdit) {
                    mContentView.requestFocus();
                    showInputMethod(mContentView);
                }
            }
        });

        // Forwards to whatever mFocusListener holds at the moment focus changes; with none set,
        // nothing happens.
        mContentView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    private void showInputMethod(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * canEdit drives focusability and clickability of the field and gates the row tap handler.
     */
    public void initContent(boolean canEdit, String content, String hintContent, String text, RemarkListener listener) {
        isCanEdit = canEdit;
        mContentView.setFocusable(canEdit);
        mContentView.setFocusableInTouchMode(canEdit);
        mContentView.setClickable(canEdit);
        mTipView.setText(content);
        mContentView.setHint(hintContent);
        // The listener is assigned only after this setText, so the change it triggers reaches the
        // previous listener if there is one. The new listener then gets one explicit
        // afterTextChanged call with the current text.
        mContentView.setText(text);

        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor at the end; for text "abc" the selection is 3.
            mContentView.setSelection(text.length());
        }
        mListener = listener;
        if (mListener != null) {
            mListener.afterTextChanged(mTipView, mContentView, mContentView.getText());
        }
    }

    public String getContent() {
        return mContentView.getText() == null ? "" : mContentView.getText().toString();
    }

    /**
     * 设置备注内容
     */
    public void setContent(String content) {
        // Goes through the text watcher, so the current listener hears this change.
        mContentView.setText(content);
        if (!TextUtils.isEmpty(content)) {
            mContentView.setSelection(content.length());
        }
    }

    /**
     * Calls the new listener once at once, so it can update the tip from the text already present.
     */
    public void setRemarkListener(RemarkListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.afterTextChanged(mTipView, mContentView, mContentView.getText());
        }
    }

    public void setFocusListener(OnFocusChangeListener focusListener) {
        mFocusListener = focusListener;
    }

    class RemarkTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mListener != null) {
                mListener.beforeTextChanged(mTipView, mContentView, s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mListener != null) {
                mListener.onTextChanged(mTipView, mContentView, s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mListener != null) {
                mListener.afterTextChanged(mTipView, mContentView, s);
            }
        }
    }

    public interface RemarkListener {

        void beforeTextChanged(TextView tipsViewer, EditText contentViewer, CharSequence s, int start, int count, int after);

        void onTextChanged(TextView tipsViewer, EditText contentViewer, CharSequence s, int start, int before, int count);

        void afterTextChanged(TextView tipsViewer, EditText contentViewer, Editable editable);

    }
}
