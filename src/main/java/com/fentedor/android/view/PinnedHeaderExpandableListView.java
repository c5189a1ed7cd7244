/*
 * An ExpandableListView that draws a header view pinned over the top of the list for the group of
 * the first visible row. The adapter must also implement HeaderAdapter, which decides per position
 * whether the header is hidden, shown or pushed up, and fills it in. The header is measured and
 * laid out alongside the list, reconfigured on every layout and scroll callback, and drawn after
 * the rows in dispatchDraw. It is never added as a child, so onTouchEvent does its own hit
 * testing. Group clicks and header taps both go through toggleGroup, which records the new state
 * on the adapter.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的 ExpandableListView。顶部画一个由 Adapter 配置的分组头（setHeaderView），
 * 下一组上来时把它顶出去；点击分组行或吸顶头展开/收起该组。
 * Adapter 须实现 {@link HeaderAdapter}。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView
        implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * getHeaderState 的返回值：0 不显示吸顶头，1 显示在顶部，2 正被下一组顶起
     */
    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_VISIBLE = 1;
    private static final int PINNED_HEADER_PUSHED_UP = 2;
    /**
     * Full opacity, passed to configureHeader when the header is not being pushed.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * 吸顶头的数据接口，由 ExpandableListAdapter 一并实现
     */
    public interface HeaderAdapter {
        /**
         * @param childPosition -1 表示第一可见行是分组行本身
         * @return 0 不显示，1 显示，2 被顶起
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * 用该组的数据填充吸顶头，alpha 为 0~255
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    /**
     * Set by configureHeaderView; read by dispatchDraw and onTouchEvent.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private HeaderAdapter mAdapter;
    /**
     * True from a down inside the header until the following up or cancel. While it is true, the
     * list's own touch handling is skipped.
     */
    private boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        registerListener();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListener();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListener();
    }

    private void registerListener() {
        // The view registers itself as its own scroll and group-click listener. Setting either
        // listener later from outside replaces it, which stops the pinning or the toggling.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // With a zero fading length, no fade is drawn at the top edge where the header sits.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for an adapter that does not implement HeaderAdapter;
        // null passes through.
        mAdapter = (HeaderAdapter) adapter;
    }

    /**
     * 点击分组：收起已展开的组，展开收起的组，并记下状态（1 展开，0 收起）
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        toggleGroup(groupPosition);
        // Returning true marks the click as handled, so ExpandableListView's own expand or
        // collapse does not run as well.
        return true;
    }

    private void toggleGroup(int groupPosition) {
        if (isGroupExpanded(groupPosition)) {
            if (mAdapter != null) {
                mAdapter.setGroupClickStatus(groupPosition, 0);
            }
            collapseGroup(groupPosition);
        } else {
            if (mAdapter != null) {
                mAdapter.setGroupClickStatus(groupPosition, 1);
            }
            expandGroup(groupPosition);
            // After expanding, the group row is moved to the top of the list.
            setSelectedGroup(groupPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // measureChild uses the header's layout params, which is why setHeaderView supplies
            // MATCH_PARENT by WRAP_CONTENT when none are set.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Placed at the top first; configureHeaderView may move it up.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int firstVisiblePosition) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        // The flat position is split into group and child. Child is -1 when the row is the group
        // row itself, and a negative group means the row belongs to no group.
        long packed = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);
        if (groupPosition < 0) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                // The header is laid out again only when it has moved, not on every scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                // The last row of the group pushes the header up by the part it has scrolled out.
                View firstView = getChildAt(0);
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = 0;
                int alpha = MAX_ALPHA;
                // With a header height of 60 and a first row bottom of 45, y is -15 and alpha is
                // 255*45/60 = 191, so the header rises 15 px and fades. When the bottom is 60 or
                // more, the header stays at 0 and fully opaque.
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible) {
            // Uses the header's current top and bottom, so a pushed-up header is hit only on the
            // part still inside the list.
            boolean inHeader = ev.getX() <= mHeaderViewWidth && ev.getY() >= mHeaderView.getTop()
                    && ev.getY() <= mHeaderView.getBottom();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (inHeader) {
                        mHeaderTouched = true;
                        // Consuming the down keeps the rest of the gesture coming here instead of
                        // the list handling it.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        if (inHeader) {
                            // A tap on the pinned header toggles the group it stands for.
                            long packed = getExpandableListPosition(getFirstVisiblePosition());
                            int groupPosition = getPackedPositionGroup(packed);
                            if (groupPosition >= 0) {
                                toggleGroup(groupPosition);
                            }
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHeaderTouched = false;
                    break;
                default:
                    // While the header is touched, moves are consumed so the list does not scroll.
                    if (mHeaderTouched) {
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        // The header is not a child, so a redraw is requested explicitly to move it.
        invalidate();
    }
}
