package com.fentedor.android.view;

public interface ObservableScrollViewCallbacks {
    /**
     * 滚动时回调
     * @param scrollY 滚动的距离（Y轴）
     * @param firstScroll 是否第一次滚动
     * @param dragging 是否拖动滚动 否则惯性滚动
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Notifies that the touch-down event was detected.
     */
    void onDownMotionEvent();

    /**
     * Notifies that scrolling has ended (or stopped).
     */
    void onUpOrCancelMotionEvent(ObservableScrollViewCallbacks.ScrollState scrollState);

    /**
     * Value handed to onUpOrCancelMotionEvent when a touch ends or is cancelled.
     */
    public static enum ScrollState {
        STOP, UP, DOWN
    }
}
