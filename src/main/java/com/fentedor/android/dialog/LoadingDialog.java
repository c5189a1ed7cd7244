package com.fentedor.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * 加载中对话框
 * <br/>setLoadingText只记录文字，显示时（show）或调用showFlag时才更新到界面
 */
public class LoadingDialog extends StyleDialog {

    private TextView mLoadingTextView;
    private String mLoadingText;

    public LoadingDialog(Context context) {
        super(context);
        mLoadingText = context.getString(R.string.loading_public_default);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_loading_dialog);
        mLoadingTextView = (TextView) findViewById(R.id.net_loading_text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFlag();
    }

    public void setLoadingText(String text) {
        mLoadingText = text;
    }

    /**
     * 把当前的加载文字显示到界面上
     */
    public void showFlag() {
        if (mLoadingTextView != null) {
            mLoadingTextView.setText(mLoadingText);
            mLoadingTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户按返回键或点击外部取消了对话框
     */
    @Override
    public void cancel() {
        super.cancel();
        onManualCancel();
    }

    /**
     * 用户手动取消时回调，子类可覆盖
     */
    protected void onManualCancel() {
    }
}
