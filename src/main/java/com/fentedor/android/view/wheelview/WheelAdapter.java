package com.fentedor.android.view.wheelview;

/**
 * Numeric Wheel adapter.
 *
 */
public interface WheelAdapter {

    /**
     * 获取Wheel项目总数
     * @return the items count
     */
    int getItemsCount();

    /**
     * Returns the item at the given index as a string; the index should be below getItemsCount().
     */
    String getItem(int index);

    /**
     * 获取最大文字长度
     * @return maximum text length
     */
    int getMaximumLength();
}
