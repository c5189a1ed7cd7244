/*
 * Shows every row of a BaseAdapter as a child of a vertical LinearLayout and rebuilds the rows
 * whenever the adapter reports a change. setAdapter moves the observer from the old adapter to the
 * new one and fills immediately. fillRows passes an existing child as convertView only when its
 * recorded view type matches.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用 LinearLayout 模拟的列表：把 Adapter 的每一行竖直排开、全部显示（不滚动），
 * 适合嵌在 ScrollView 或列表头中。Adapter 数据变化时重新生成各行。
 */
public class SimulateListView extends LinearLayout {

    private BaseAdapter mAdapter;
    /**
     * View type of each current child by index, recorded at the last fill and compared to decide
     * reuse.
     */
    private int[] mRowTypes = new int[0];
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public SimulateListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRows();
    }

    private void fillRows() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Existing rows of the same view type are handed back to the adapter as convert views.
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = mAdapter.getItemViewType(i);
            View old = i < getChildCount() ? getChildAt(i) : null;
            // A negative view type, such as IGNORE_ITEM_VIEW_TYPE (-1), never receives a convert
            // view.
            View convert = i < mRowTypes.length && types[i] >= 0 && types[i] == mRowTypes[i] ? old : null;
            View row = mAdapter.getView(i, convert, this);
            // If getView returned the convert view, the child stays in place; otherwise the new
            // row replaces the old one at index i.
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
        }
        // Removes children beyond the new count; with no adapter, count is 0 and every child is
        // removed.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        mRowTypes = types;
    }
}
