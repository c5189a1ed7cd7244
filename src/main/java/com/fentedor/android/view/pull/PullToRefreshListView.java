/*
 * Wraps an inner ListView in the pull-to-refresh container and adds loading more at the bottom.
 * The scroll listener installed in createRefreshableView calls autoRefreshAtBottom when the user
 * scrolls onto the last row or a scroll settles there. That method fires
 * onRefresh(MODE_AUTO_REFRESH) once and sets mBottomRefreshing, which only onRefreshComplete
 * clears. isReadyForPullDown and isReadyForPullUp tell the container whether a list edge is
 * reached, and the remaining methods forward to the inner list.
 */
package com.fentedor.android.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。除下拉刷新外，列表滚动到最后一行时自动回调
 * OnRefreshListener.onRefresh(MODE_AUTO_REFRESH) 加载下一页，直到 onRefreshComplete 之后才会再次触发；
 * setCurrentBottomAutoRefreshAble(false) 可关闭底部自动加载。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private boolean mBottomAutoRefreshAble = true;
    /**
     * 底部自动加载已回调、尚未 onRefreshComplete
     */
    private boolean mBottomRefreshing = false;
    /**
     * Holds the last reported scroll state, so onScroll can tell a scroll made by the user from a
     * layout pass.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner list takes the XML list attributes (divider, selector...) but not this
        // container's id, so findViewById still returns the container.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // When scrolling settles, a last visible position of at least count - 1 means the
                // last row is on screen; getCount includes header and footer rows. For example,
                // count 20 with last visible 19 loads more.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    autoRefreshAtBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Only a scroll made by the user loads more, not the first layout of a short list.
                if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    autoRefreshAtBottom();
                }
            }
        });
        return listView;
    }

    private void autoRefreshAtBottom() {
        // Each guard blocks one case: the feature is turned off, a bottom load is already pending,
        // a pull refresh is running, or there is no listener. Because mBottomRefreshing stays true
        // until onRefreshComplete, the many onScroll calls made while at the bottom fire only one
        // callback.
        if (mBottomAutoRefreshAble && !mBottomRefreshing && !isRefreshing()
                && getOnRefreshListener() != null) {
            mBottomRefreshing = true;
            getOnRefreshListener().onRefresh(MODE_AUTO_REFRESH);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at the top, so pulling down still works on it.
        if (listView.getCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() == 0) {
            View first = listView.getChildAt(0);
            // A first child above the top padding means the first row is partly scrolled off; a
            // null child, not laid out yet, counts as ready.
            return first == null || first.getTop() >= listView.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        if (count == 0) {
            return true;
        }
        if (listView.getLastVisiblePosition() == count - 1) {
            View last = listView.getChildAt(listView.getChildCount() - 1);
            // Ready only when the last child's bottom is inside the bottom padding; a null child
            // counts as ready.
            return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
        }
        return false;
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Cleared after the base class finishes, whichever refresh completed, so the next bottom
        // scroll can load again.
        mBottomRefreshing = false;
    }

    /**
     * 是否允许滚动到底部时自动加载
     */
    public void setCurrentBottomAutoRefreshAble(boolean able) {
        mBottomAutoRefreshAble = able;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        getRefreshableView().addHeaderView(view);
    }

    public void addFooterView(View view) {
        getRefreshableView().addFooterView(view);
    }

    public int getHeaderViewsCount() {
        return getRefreshableView().getHeaderViewsCount();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
