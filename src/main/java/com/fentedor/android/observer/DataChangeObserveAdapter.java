/*
 * Contract for a source that keeps DataChangeObserver instances, which can be added, removed one
 * at a time or removed all at once.
 */
package com.fentedor.android.observer;

public interface DataChangeObserveAdapter {
	public void registerObserver(DataChangeObserver observer);

	public void unregisterObserver(DataChangeObserver observer);

	public void unregisterAll();
}
