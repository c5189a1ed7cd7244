package com.fentedor.android.view;

import android.view.ViewGroup;

/**
 * Scrollable interface for observable scroll views. You can implement this interface to
 * deliver ObservableScrollViewCallbacks from your own {@code ScrollView}.
 */
public interface ObserveScrollable {
    /**
     * @return Current vertical scroll origin.
     */
    public int getCurrentScrollY();
    /**
     * Scroll vertically to absolute Y.
     */
    public void scrollVerticallyTo(int y);
    /**
     * Set {@code ScrollViewCallbacks} instance.
     * @param callbacks ViewGroup ScrollView's scroll changed callbacks.
     */
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Add {@code ScrollViewCallbacks} instance.
     * @param callbacks ViewGroup ScrollView's scroll changed callbacks.
     */
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Removes one callback registered with addScrollViewCallbacks. clearScrollViewCallbacks drops
     * all of them.
     */
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    public void clearScrollViewCallbacks();

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
