package com.fentedor.android.view.wheelview;

/**
 * Listener for changes of a wheel's current item, reporting the old and new values.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed.
     * 进入Wheel项滚动 回调
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
