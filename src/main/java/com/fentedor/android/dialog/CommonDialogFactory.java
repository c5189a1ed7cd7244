/*
 * Builds the app's standard centred dialog from a fixed layout with scrollable text, a slot for a
 * custom view and up to two buttons. The static create, createSingle, createConfirm and
 * createDouble overloads only chain CommonDialog's fluent setters. Each setter returns the same
 * dialog, so calls can be strung together before show. Every button or content click runs through
 * DismissClickListener, which calls the supplied listener and then closes the dialog unless
 * dismissable(false) was set.
 */
package com.fentedor.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * 通用dialog的工厂类
 */
public class CommonDialogFactory {

    /**
     * 系统样式dialog
     *
     * @param context
     * @return
     */
    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    public static CommonDialog create(Context context, CharSequence content) {
        return new CommonDialog(context).content(content);
    }

    public static CommonDialog create(Context context, View content) {
        return new CommonDialog(context).view(content);
    }

    public static CommonDialog create(Context context, CharSequence content, boolean isCancelable) {
        return create(context, content).cancelable(isCancelable);
    }

    public static CommonDialog create(Context context, CharSequence content, CharSequence leftButton, CharSequence rightButton) {
        return create(context, content)
                .left(leftButton)
                .right(rightButton);
    }

    /**
     * 单个按钮的系统样式dialog
     * 一个"确定"按钮，并且不可取消，只能点击确定
     *
     * @param context
     * @param content
     * @return
     */
    public static CommonDialog createConfirm(Context context, CharSequence content) {
        // The label comes from R.string.confirm, and createSingle makes the dialog non-cancelable,
        // so the user closes it through the button.
        return createSingle(context, content, context.getString(R.string.confirm));
    }

    public static CommonDialog createSingle(Context context, CharSequence content, CharSequence button) {
        return createSingle(context, content, button, null);
    }

    /**
     * A null listener is still wrapped, so the button then simply closes the dialog.
     */
    public static CommonDialog createSingle(Context context, CharSequence content, CharSequence button, View.OnClickListener listener) {
        return create(context, content)
                .right(button, listener)
                .cancelable(false);
    }

    /**
     * 两个按钮的系统样式dialog
     *
     * @param context
     * @param content
     * @param leftButton
     * @param rightButton
     * @return
     */
    public static CommonDialog createDouble(Context context, CharSequence content, CharSequence leftButton, CharSequence rightButton) {
        return create(context, content)
                .left(leftButton)
                .right(rightButton);
    }

    /**
     * Same as the four-argument form, but each button gets its own listener, which runs before the
     * dialog closes.
     */
    public static CommonDialog createDouble(Context context, CharSequence content, CharSequence leftButton, CharSequence rightButton, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return create(context, content)
                .left(leftButton, leftListener)
                .right(rightButton, rightListener);
    }

    public static class CommonDialog extends StyleDialog {
        /**
         * 内容文本框
         */
        private TextView mContentText;
        /**
         * 左边按钮
         */
        private Button mLeftButton;
        /**
         * 右边按钮
         */
        private Button mRightButton;

        /**
         * 按钮容器
         */
        private ViewGroup mButtonContainer;

        /**
         * 点击后是否取消dialog
         */
        private boolean mClickDismissable = true;

        /**
         * 中间放view的container
         */
        private ViewGroup mViewContainer;

        CommonDialog(Context context) {
            super(context);

            setContentView(R.layout.dialog_common);

            mContentText = (TextView) findViewById(R.id.dialog_common_content);
            // ScrollingMovementMethod lets long content scroll inside the text view instead of
            // being cut off.
            mContentText.setMovementMethod(ScrollingMovementMethod.getInstance());

            mLeftButton = (Button) findViewById(R.id.dialog_common_button_left);
            // Both buttons start with a listener that only dismisses, so a button given a label
            // but no listener still closes the dialog.
            mLeftButton.setOnClickListener(new DismissClickListener());

            mRightButton = (Button) findViewById(R.id.dialog_common_button_right);
            mRightButton.setOnClickListener(new DismissClickListener());

            mButtonContainer = (ViewGroup) findViewById(R.id.dialog_common_button_layout);

            mViewContainer = (ViewGroup) findViewById(R.id.dialog_common_view_container);
        }

        /**
         * 设置点击按钮后是否关闭dialog
         *
         * @param dismissable
         */
        public CommonDialog dismissable(boolean dismissable) {
            // Every DismissClickListener reads this at click time, so it applies to listeners
            // attached before or after this call.
            this.mClickDismissable = dismissable;
            return this;
        }

        public CommonDialog cancelable(boolean cancelable) {
            setCancelable(cancelable);
            // false blocks both the back key and taps outside the window; true allows both.
            setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public CommonDialog content(CharSequence content) {
            // Only this method switches the text view to VISIBLE; a dialog built with view() alone
            // leaves its visibility to the layout.
            mContentText.setVisibility(View.VISIBLE);
            mContentText.setText(content);
            return this;
        }

        public CommonDialog view(View view) {
            // Each call appends another child, and the view must not already have a parent, or
            // addView throws.
            mViewContainer.addView(view);
            return this;
        }

        public CommonDialog gravity(int gravity) {
            // Aligns the text inside the content view only; show() always centres the window
            // itself.
            mContentText.setGravity(gravity);
            return this;
        }

        public CommonDialog left(CharSequence text) {
            // Giving a label also reveals the button and the whole button row.
            mLeftButton.setText(text);
            mLeftButton.setVisibility(View.VISIBLE);
            mButtonContainer.setVisibility(View.VISIBLE);
            return this;
        }

        public CommonDialog dismissLeft() {
            mLeftButton.setVisibility(View.GONE);
            return this;
        }

        /**
         * An int argument picks this text-colour overload, so a string resource id must be turned
         * into text first or it is taken as a colour.
         */
        public CommonDialog left(int textColor) {
            mLeftButton.setTextColor(textColor);
            return this;
        }

        public CommonDialog contentClick(View.OnClickListener clickListener) {
            // Content taps also close the dialog after the listener runs, subject to dismissable.
            mContentText.setOnClickListener(new DismissClickListener(clickListener));
            return this;
        }

        public CommonDialog left(View.OnClickListener clickListener) {
            // Replaces the default dismiss-only listener rather than adding to it.
            mLeftButton.setOnClickListener(new DismissClickListener(clickListener));
            return this;
        }

        public CommonDialog left(CharSequence text, View.OnClickListener clickListener) {
            left(text);
            left(clickListener);
            return this;
        }

        public CommonDialog right(CharSequence text) {
            mRightButton.setText(text);
            mRightButton.setVisibility(View.VISIBLE);
            mButtonContainer.setVisibility(View.VISIBLE);
            return this;
        }

        public CommonDialog right(int textColor) {
            mRightButton.setTextColor(textColor);
            return this;
        }

        public CommonDialog right(View.OnClickListener clickListener) {
            mRightButton.setOnClickListener(new DismissClickListener(clickListener));
            return this;
        }

        public CommonDialog right(CharSequence text, View.OnClickListener clickListener) {
            right(text);
            right(clickListener);
            return this;
        }

        @Override
        public void show() {
            // Showing is skipped for a finishing activity, since its window is going away.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            Window window = getWindow();
            if (window != null) {
                // Animation, centre gravity and a transparent window background are reapplied on
                // every show, so only the layout's own drawing is visible.
                window.setWindowAnimations(R.style.centerDialogWindowAnim);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.CENTER;
                window.setAttributes(wl);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            super.show();
        }

        /**
         * 事件代理
         */

        private class DismissClickListener implements View.OnClickListener {

            private View.OnClickListener listener;

            private DismissClickListener() {
            }

            private DismissClickListener(View.OnClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(View view) {

                // The listener runs first, while the dialog is still showing; the isShowing check
                // then avoids a second dismiss if the listener already closed it.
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
