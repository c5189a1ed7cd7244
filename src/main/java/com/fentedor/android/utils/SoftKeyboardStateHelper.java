/*
 * Tracks whether the soft keyboard is open over a view's window and reports only transitions to a
 * listener. On each global layout it measures the hidden window bottom with SoftKeyboardUtil's
 * helpers and compares the result with the last state kept in mOpened, which starts false. Attach
 * and detach callbacks keep its layout listener registered only while the view is attached.
 */
package com.fentedor.android.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听 view 所在窗口的软键盘弹出/收起（判断方式同 SoftKeyboardUtil）
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mView;
    private SoftKeyboardStateListener mListener;
    private boolean mOpened;

    public SoftKeyboardStateHelper(View view) {
        mView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding avoids registering twice when the listener is still on
                // the tree observer.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(SoftKeyboardStateHelper.this);
                v.getViewTreeObserver().addOnGlobalLayoutListener(SoftKeyboardStateHelper.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(SoftKeyboardStateHelper.this);
            }
        });
    }

    public void setSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int height = SoftKeyboardUtil.getKeyboardHeight(mView);
        boolean opened = SoftKeyboardUtil.isKeyboardHeight(mView, height);
        // An unchanged state returns early, so repeated layouts with the keyboard up fire a single
        // opened call.
        if (opened == mOpened) {
            return;
        }
        // The state is updated even with no listener set, so a listener added later does not get
        // the current state replayed.
        mOpened = opened;
        if (mListener == null) {
            return;
        }
        if (opened) {
            mListener.onSoftKeyboardOpened(height);
        } else {
            mListener.onSoftKeyboardClosed();
        }
    }
}
