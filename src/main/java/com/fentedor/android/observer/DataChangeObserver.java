/*
 * Callback with a single argument-free method, run when observed data changes.
 */
package com.fentedor.android.observer;

public interface DataChangeObserver {
	public void onChanged();
}
