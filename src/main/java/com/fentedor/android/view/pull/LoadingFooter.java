/*
 * Footer bar for a list that shows one of five load states. switchState stores the state, shows
 * the spinner only while loading and picks the matching message. The ErrorInfo overload reuses the
 * net-error state and then replaces its text with the error description plus a click-to-retry
 * suffix. The constructor starts the footer in the loading state.
 */
package com.fentedor.android.view.pull;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentedor.android.R;
import com.qualerel.netframe.entity.ErrorInfo;

/**
 * 列表底部的加载状态条。
 * 状态：1 正在加载；2 网络错误（点击重试）；3 加载失败（点击重试）；4 已全部加载；5 暂无数据。
 */
public class LoadingFooter extends LinearLayout {

    private static final int STATE_LOADING = 1;
    private static final int STATE_NET_ERROR = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_NO_MORE = 4;
    private static final int STATE_EMPTY = 5;

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private int mLoadingState = STATE_LOADING;

    public LoadingFooter(Context context) {
        super(context);
        // inflate attaches the layout into this LinearLayout, so the findViewById calls below must
        // come after it to find its children.
        inflate(context, R.layout.views_loading_footer, this);
        mProgressBar = (ProgressBar) findViewById(R.id.views_footer_progress);
        mTextView = (TextView) findViewById(R.id.views_footer_text);
        switchState(STATE_LOADING);
    }

    public int getLoadingState() {
        return mLoadingState;
    }

    /**
     * 切换到给定状态，并显示该状态的提示
     */
    public void switchState(int state) {
        // An unknown state value is still stored and hides the spinner, but the default branch
        // leaves the previous text in place.
        mLoadingState = state;
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOADING:
                mTextView.setText(R.string.views_footer_loading);
                break;
            case STATE_NET_ERROR:
                mTextView.setText(R.string.views_footer_net_error);
                break;
            case STATE_ERROR:
                mTextView.setText(R.string.views_footer_error);
                break;
            case STATE_NO_MORE:
                mTextView.setText(R.string.views_footer_no_more);
                break;
            case STATE_EMPTY:
                mTextView.setText(R.string.views_footer_empty);
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求出错：进入网络错误状态，提示为错误描述（描述为空时用默认提示）
     */
    public void switchState(ErrorInfo errorInfo) {
        switchState(STATE_NET_ERROR);
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getDesc())) {
            // A null error or an empty description keeps the default net-error text set by the
            // call above; otherwise the description is followed directly by the retry string.
            mTextView.setText(errorInfo.getDesc() + getContext().getString(R.string.views_footer_click_retry));
        }
    }
}
