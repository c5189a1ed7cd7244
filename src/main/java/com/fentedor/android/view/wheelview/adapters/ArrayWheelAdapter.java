package com.fentedor.android.view.wheelview.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel数组适配器
 * 
 * @param <T>
 *            the element type
 */
public abstract class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	// items
	private List<T> items = new ArrayList<>();

	/**
	 * 构造函数
	 *
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context);

		// Keeps the caller's list object itself, not a copy.
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index out of range returns null instead of throwing.
		if (index >= 0 && index < items.size()) {
			T item = items.get(index);
			return setItemTitle(item);
		}
		return null;
	}

	/**
	 * Subclasses turn each item into the text the wheel shows.
	 */
	public abstract String setItemTitle(T item);

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}
}
