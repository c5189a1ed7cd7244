package com.fentedor.android.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 全屏弹窗：内容居中放在半透明遮罩上，点遮罩（可关掉）或返回键关闭
 */
public class FullScreenWindow extends PopupWindow {

    private Activity mActivity;
    private FrameLayout mRootLayout;
    private boolean mOutsideTouchDismiss = true;

    public FullScreenWindow(Activity activity) {
        mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so that the back key closes the window and edit texts in it get the keyboard.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        mRootLayout = new FrameLayout(activity);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the root fell outside the content view.
                if (event.getAction() == MotionEvent.ACTION_UP && mOutsideTouchDismiss) {
                    dismiss();
                }
                return true;
            }
        });
        super.setContentView(mRootLayout);
    }

    /**
     * The view is shown centred on the dimmed screen, as wide as the screen unless the view has
     * layout params of its own.
     */
    @Override
    public void setContentView(View contentView) {
        if (mRootLayout == null) {
            // PopupWindow's own constructor may call this before the root exists.
            super.setContentView(contentView);
            return;
        }
        mRootLayout.removeAllViews();
        if (contentView == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp != null) {
            params = new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.CENTER);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        // Touches on the content stay with the content.
        contentView.setClickable(true);
        mRootLayout.addView(contentView, params);
    }

    /**
     * Whether a touch on the dimmed area outside the content closes the window (default true).
     */
    public void setOutsideTouchDismiss(boolean dismiss) {
        mOutsideTouchDismiss = dismiss;
    }

    /**
     * Shows the window over the whole activity window.
     */
    public void showFullScreen() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
