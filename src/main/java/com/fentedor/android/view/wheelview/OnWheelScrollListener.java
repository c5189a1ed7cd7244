package com.fentedor.android.view.wheelview;

/**
 * Wheel scrolled listener interface.
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *	Wheel 滚动开始回调
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * Wheel滚动结束 回调
     */
    void onScrollingFinished(AbstractWheel wheel);
}
