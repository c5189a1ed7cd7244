/*
 * Swaps visibility between the list and caller-supplied empty views based on the adapter's item
 * count. setAdapter moves the data observer from the old adapter to the new one. The observer and
 * setEmptyView both funnel into checkIfEmpty, which does nothing until both an empty view and an
 * adapter are set.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 数据为空时显示空视图的 RecyclerView。Adapter 没有条目时隐藏列表、显示空视图（和附带的视图，如"去首页"按钮），
 * 有条目时相反；随 Adapter 的数据变化自动切换。
 */
public class EmptyRecyclerView extends RecyclerView {

    private View mEmptyView;
    private View mExtraView;

    /**
     * Only full changes, inserts and removals are watched, since item changes and moves leave the
     * count as it was.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering the old adapter keeps it from toggling this list's views after it has
            // been replaced.
            old.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // The check runs right away, since setting an adapter sends no change notification to this
        // observer.
        checkIfEmpty();
    }

    /**
     * @param emptyView 空数据时显示的视图
     * @param extraView 与空视图一起显示的视图，可为 null
     */
    public void setEmptyView(View emptyView, View extraView) {
        mEmptyView = emptyView;
        mExtraView = extraView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (mEmptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        if (mExtraView != null) {
            mExtraView.setVisibility(empty ? VISIBLE : GONE);
        }
        // The list itself is hidden when empty, so the empty view takes its place.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
