/*
 * Builds full-screen dialogs that hold one content view in a container along with a close icon.
 * The dialog can only be made through the create overloads, which construct it and then set the
 * content and, optionally, the close icon's visibility or listener. The setContentView overrides
 * send content into the container instead of replacing the whole layout, so the standard Dialog
 * calls keep the close icon. Tapping the icon runs any listener and then closes the dialog unless
 * dismissable(false) was set.
 */
package com.fentedor.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentedor.android.R;

/**
 * 全屏dialog
 *
 */

public final class FullScreenCloseDialogFactory {

    public static FullScreenCloseDialog create(Context context) {
        return new FullScreenCloseDialog(context);
    }

    public static FullScreenCloseDialog create(Context context, View contentLayout) {
        return create(context).setContentLayout(contentLayout);
    }

    public static FullScreenCloseDialog create(Context context, View contentLayout, boolean isShowCloseView) {
        return create(context, contentLayout).setCloseViewState(isShowCloseView);
    }

    public static FullScreenCloseDialog create(Context context, View contentLayout, View.OnClickListener closeListener) {
        return create(context, contentLayout).setCloseListener(closeListener);
    }


    /**
     * 全屏dialog，点击关闭按钮关闭dialog
     */
    public static class FullScreenCloseDialog extends Dialog {

        /**
         * 内容区域
         */
        private FrameLayout mContentContainer;

        private View mCloseIcon;

        /**
         * 判断是否需要关闭dialog
         */
        private boolean mClickDismissable = true;

        private FullScreenCloseDialog(Context context) {
            super(context, R.style.Dialog_Fullscreen);

            // This calls the superclass directly because this class's setContentView overrides
            // feed the container, which is still null at this point.
            super.setContentView(R.layout.dialog_full_screen_close);

            mContentContainer = (FrameLayout) findViewById(R.id.dialog_full_screen_close_container);
            mCloseIcon = findViewById(R.id.dialog_full_screen_close_button);
            // Until setCloseListener is called, the icon only closes the dialog.
            mCloseIcon.setOnClickListener(new DismissClickListener());
        }

        public FullScreenCloseDialog setContentLayout(View contentLayout) {
            // Keeps a single child: any existing content is removed before the new view is added.
            if (mContentContainer.getChildCount() > 0) {
                mContentContainer.removeAllViews();
            }
            mContentContainer.addView(contentLayout);
            return this;
        }

        public FullScreenCloseDialog setCloseViewState(boolean isShowCloseView){
            // GONE takes the icon out of the layout as well as hiding it.
            mCloseIcon.setVisibility(isShowCloseView ? View.VISIBLE : View.GONE);
            return this;
        }

        public FullScreenCloseDialog setContentLayout(int resId) {
            // Inflates against the container so the root's layout params suit a FrameLayout, but
            // does not attach; the view is then added by the View overload.
            return setContentLayout(LayoutInflater.from(getContext()).inflate(resId, mContentContainer, false));
        }

        public FullScreenCloseDialog setContentLayout(View contentLayout, ViewGroup.LayoutParams params) {
            if (mContentContainer.getChildCount() > 0) {
                mContentContainer.removeAllViews();
            }
            mContentContainer.addView(contentLayout, params);
            return this;
        }

        public FullScreenCloseDialog setCloseListener(View.OnClickListener listener) {
            // Replaces the default listener, and the wrapper still dismisses after the callback
            // unless dismissable(false) was set.
            mCloseIcon.setOnClickListener(new DismissClickListener(listener));
            return this;
        }

        /**
         * 设置点击按钮后是否关闭dialog
         *
         * @param dismissable
         */
        public FullScreenCloseDialog dismissable(boolean dismissable) {
            // Checked on each close tap, so it also affects a listener set earlier.
            this.mClickDismissable = dismissable;
            return this;
        }

        public FullScreenCloseDialog cancelable(boolean cancelable) {
            setCancelable(cancelable);
            setCanceledOnTouchOutside(cancelable);
            return this;
        }

        @Override
        public void setContentView(int layoutResID) {
            setContentLayout(layoutResID);
        }

        @Override
        public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
            setContentLayout(view, params);
        }

        @Override
        public void setContentView(@NonNull View view) {
            setContentLayout(view);
        }

        @Override
        public void show() {
            // Skips showing when the activity behind the context is finishing.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            super.show();
        }

        private class DismissClickListener implements View.OnClickListener {

            private View.OnClickListener listener;

            private DismissClickListener() {

            }

            private DismissClickListener(View.OnClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(View view) {
                // The callback runs before dismissal, and the isShowing check prevents a second
                // dismiss if the callback already closed the dialog.
                if (listener != null) {
                    listener.onClick(view);
                }
                if (mClickDismissable && isShowing()) {
                    dismiss();
                }
            }
        }
    }
}
