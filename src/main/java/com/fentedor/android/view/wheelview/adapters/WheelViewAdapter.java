package com.fentedor.android.view.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView视图适配器
 * 
 */
public interface WheelViewAdapter {

	/**
	 * 获取Wheel Item数
	 *
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 获取Wheel Item
	 * 
	 * @param index
	 *            the item index
	 * @param convertView
	 *            the item
	 * @param parent
	 *            the parent view to return
	 * @return the wheel item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空的Wheel Item
	 * 
	 * @param convertView
	 *            the reused view
	 * @param parent
	 *            the parent view
	 * @return the empty view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册Wheel数据变换回调
	 *
	 * @param observer
	 *            the observer to register
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册Wheel数据变换回调
	 *
	 * @param observer
	 *            the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
