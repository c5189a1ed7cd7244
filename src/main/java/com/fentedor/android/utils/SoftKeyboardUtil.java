/*
 * Detects the soft keyboard by measuring how far the window's visible frame ends above the root
 * view's bottom. More than a quarter of the root height counts as open. observeSoftKeyboard
 * attaches a layout listener to an activity's decor view that fires on changes, and the two
 * package-level helpers are shared with SoftKeyboardStateHelper.
 */
package com.fentedor.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起：窗口可见区域底部以下超过根视图高度 1/4 视为键盘已弹出
 */
public class SoftKeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * 键盘状态变化时回调（首次布局也回调一次当前状态）
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The field is boxed so that null can mark "nothing reported yet", which makes the
            // first layout always call back.
            private Boolean mLastVisible;

            @Override
            public void onGlobalLayout() {
                int height = getKeyboardHeight(decorView);
                boolean visible = isKeyboardHeight(decorView, height);
                if (mLastVisible == null || mLastVisible != visible) {
                    mLastVisible = visible;
                    listener.onSoftKeyBoardChange(visible ? height : 0, visible);
                }
            }
        });
    }

    /**
     * view 所在窗口被遮住的底部高度（像素）
     */
    static int getKeyboardHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int rootHeight = view.getRootView().getHeight();
        // The result is clamped at zero for frames that reach past the root's bottom. For example,
        // a root of 1920 with a frame bottom of 1100 gives 820, which is over 480, so the keyboard
        // counts as open.
        return Math.max(rootHeight - rect.bottom, 0);
    }

    static boolean isKeyboardHeight(View view, int height) {
        return height > view.getRootView().getHeight() / 4;
    }
}
