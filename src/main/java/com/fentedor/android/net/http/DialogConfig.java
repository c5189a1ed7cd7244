/*
 * Immutable settings for a request's loading dialog, made only through the nested builder. The
 * builder starts with message id 0 and cancelable true, and build copies both values into a new
 * instance.
 */
package com.fentedor.android.net.http;

/**
 * 请求时加载框的配置：提示文字（字符串资源id，不大于0时用默认文字）及是否可手动取消
 */
public class DialogConfig {

    private final int mLoadingMessage;
    private final boolean mCancelable;

    /**
     * Later changes to the builder do not affect an instance already built.
     */
    private DialogConfig(Builder builder) {
        mLoadingMessage = builder.mLoadingMessage;
        mCancelable = builder.mCancelable;
    }

    public int loadingMessage() {
        return mLoadingMessage;
    }

    public boolean cancelable() {
        return mCancelable;
    }

    public static class Builder {
        private int mLoadingMessage;
        private boolean mCancelable = true;

        public Builder loadingMessage(int resId) {
            mLoadingMessage = resId;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
