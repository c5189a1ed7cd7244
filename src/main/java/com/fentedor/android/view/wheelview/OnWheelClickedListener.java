package com.fentedor.android.view.wheelview;

/**
 * Listener for taps on a wheel item, identified by its index.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * Wheel项点击
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
