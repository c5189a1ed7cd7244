/*
 * Shows a popup menu when a registered view is long-pressed. addPrompt installs the listener, and
 * show builds or reuses the menu view from the PromptViewManager, measures it, and asks the
 * manager's Location for screen coordinates beside the anchor. One PopupWindow is created lazily
 * and kept; setPromptViewManager drops it so the next long press wraps the new manager's view.
 * Clicks on menu items come back through onItemClick, which closes the popup before calling the
 * listener.
 */
package com.fentedor.android.view.longclickdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 长按弹出操作提示框：addPrompt 的视图被长按时，在它旁边（位置由 PromptViewManager 的 Location 决定）
 * 弹出菜单，点击菜单项回调 OnItemClickListener 并关闭提示框。
 */
public class PromptViewHelper {

    /**
     * 点击提示框中的第 index 项
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * 提供提示框的视图和位置
     */
    public static abstract class PromptViewManager {

        protected final Activity activity;
        private final Location location;
        private View promptView;

        public PromptViewManager(Activity activity, Location location) {
            this.activity = activity;
            this.location = location;
        }

        /**
         * 生成提示框视图，各项点击时调用 helper.onItemClick(下标)
         */
        protected abstract View inflateView(PromptViewHelper helper);

        View getPromptView(PromptViewHelper helper) {
            // The view is built once for each manager and cached, so the helper passed on the
            // first call is the one its click listeners keep.
            if (promptView == null) {
                promptView = inflateView(helper);
            }
            return promptView;
        }

        Location getLocation() {
            return location;
        }
    }

    private final Context mContext;
    private PromptViewManager mPromptViewManager;
    private OnItemClickListener mOnItemClickListener;
    private PopupWindow mPopupWindow;

    public PromptViewHelper(Context context) {
        mContext = context;
    }

    public void setPromptViewManager(PromptViewManager promptViewManager) {
        mPromptViewManager = promptViewManager;
        // The old window wraps the previous manager's view, so it is dropped and rebuilt on the
        // next show.
        mPopupWindow = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 长按该视图时弹出提示框
     */
    public void addPrompt(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                show(v);
                // Returning true consumes the long press, so no ordinary click fires when the
                // finger lifts.
                return true;
            }
        });
    }

    private void show(View anchor) {
        if (mPromptViewManager == null) {
            // Without a manager, the long press is still consumed but nothing appears.
            return;
        }
        View promptView = mPromptViewManager.getPromptView(this);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(promptView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable together with outside touchability lets a touch outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
        }
        // The view is measured with no limits each time so that its natural size is known before
        // the first show; the location calculation uses that size.
        promptView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int[] xy = mPromptViewManager.getLocation().calculateLocation.calculate(location, anchor, promptView);
        // The coordinates are absolute screen positions, matching getLocationOnScreen used for the
        // anchor.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }

    /**
     * 提示框中的第 index 项被点击
     */
    void onItemClick(int index) {
        if (mPopupWindow != null) {
            // The popup is closed before the listener runs, so the listener can open something
            // else without the menu still showing.
            mPopupWindow.dismiss();
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(index);
        }
    }
}
