/*
 * Tells a GridLayoutManager how many columns each adapter position spans, asking the sectioned
 * adapter whether the position is a section header or footer.
 */
package com.fentedor.android.view;

import android.support.v7.widget.GridLayoutManager;

import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;

/**
 * 分组网格的跨列规则：分组头和分组尾占满一整行，普通条目占一格。
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private SectionedRecyclerViewAdapter<?, ?, ?> mAdapter;
    private GridLayoutManager mLayoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.mAdapter = adapter;
        this.mLayoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (mAdapter.isSectionHeaderPosition(position) || mAdapter.isSectionFooterPosition(position)) {
            // A full span count, such as 3 on a three-column grid, puts a header or footer alone
            // on its row. The count is read on each call, so it follows later span changes.
            return mLayoutManager.getSpanCount();
        }
        return 1;
    }
}
