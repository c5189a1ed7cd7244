/*
 * Base wheel view holding the adapter, the current item and a pixel offset from that item's rest
 * position. Drag moves, fling steps and animated scrolls all pass through doScroll, which folds
 * whole rows of offset into mCurrentItem and clamps at the ends. A Scroller runs the fling and
 * snap animations. computeScroll feeds its deltas to doScroll, and when the animation ends with
 * mJustifyPending set it calls justify to bring the leftover offset back to zero. Subclasses
 * supply the item size, the wheel size and the axis component of coordinates.
 */
package com.fentedor.android.view.wheelview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.fentedor.android.view.wheelview.adapters.WheelViewAdapter;

/**
 * 滚轮基类：持有数据适配器、当前项和可见项数，处理拖动、惯性滑动、停下时对齐到整项，以及点击某项滚到该项。
 * 子类负责条目尺寸、触点坐标与绘制方向。
 */
public abstract class AbstractWheel extends View {

    private static final int DEF_VISIBLE_ITEMS = 4;
    private static final int JUSTIFY_DURATION = 200;

    protected WheelViewAdapter mViewAdapter;
    protected int mCurrentItem = 0;
    protected int mVisibleItems = DEF_VISIBLE_ITEMS;
    /**
     * 条目相对静止位置的偏移（像素）：正值表示条目被拖向起始方向（上/左），当前项随之减小
     */
    protected int mScrollingOffset = 0;

    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Scroller position already applied; fling and startScroll both start from 0, so computeScroll
     * can turn absolute positions into deltas.
     */
    private int mLastScrollerPos;
    private float mLastTouchPos;
    /**
     * Set when a scroll animation should be followed by snapping to a whole item.
     */
    private boolean mJustifyPending;

    public AbstractWheel(Context context) {
        super(context);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollerPos = 0;
                // The velocity along the scroll axis becomes the fling's y velocity. The very wide
                // bounds let the fling run until it slows down or until doScroll stops it at an
                // end.
                int velocity = (int) getMotionEventPosition(velocityX, velocityY);
                mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                mJustifyPending = true;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on another row scrolls that row to the middle.
                int distance = (int) getMotionEventPosition(e.getX(), e.getY()) - getBaseDimension() / 2;
                int items = Math.round((float) distance / getItemDimension());
                // A tap on the middle row, or one that would reach past either end, starts no
                // scroll.
                if (items != 0 && isValidItemIndex(mCurrentItem + items)) {
                    startScroll(-items * getItemDimension() - mScrollingOffset);
                    return true;
                }
                return false;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        // Stops any running animation and clears the offset, since it refers to the old rows; the
        // current index is kept only if it is valid for the new adapter.
        mScroller.forceFinished(true);
        mScrollingOffset = 0;
        if (!isValidItemIndex(mCurrentItem)) {
            mCurrentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 可见的条目数，决定滚轮高度（宽度）
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前项（超出范围时取最近的一端），不带动画
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: count 5 with index 9 gives 4, and index -3 gives 0; an empty adapter leaves the
        // wheel untouched.
        index = Math.max(0, Math.min(index, count - 1));
        mScroller.forceFinished(true);
        mScrollingOffset = 0;
        mCurrentItem = index;
        invalidate();
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    protected boolean isValidItemIndex(int index) {
        return index >= 0 && index < getItemsCount();
    }

    /**
     * 一个条目在滚动方向上的尺寸
     */
    protected abstract int getItemDimension();

    /**
     * 滚轮在滚动方向上的尺寸
     */
    protected abstract int getBaseDimension();

    /**
     * 取滚动方向上的分量
     */
    protected abstract float getMotionEventPosition(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not consume touches, so they go to other handlers.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float pos = getMotionEventPosition(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mJustifyPending = false;
                mLastTouchPos = pos;
                if (getParent() != null) {
                    // Asks the parent not to take over the gesture, for example a scrolling
                    // container catching vertical moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag moves the rows by the finger's change along the axis since the previous
                // event.
                doScroll((int) (pos - mLastTouchPos));
                mLastTouchPos = pos;
                break;
            default:
                break;
        }
        // When the detector handles the event, as with a fling, snapping is left to that
        // animation; otherwise a release or cancel snaps at once.
        if (!mGestureDetector.onTouchEvent(event)
                && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int current = mScroller.getCurrY();
            // The Scroller reports absolute positions from 0, so only the change since the
            // previous frame is applied.
            int delta = current - mLastScrollerPos;
            mLastScrollerPos = current;
            if (delta != 0) {
                doScroll(delta);
            }
            // Keeps frames coming until the scroller finishes.
            postInvalidateOnAnimation();
        } else if (mJustifyPending) {
            justify();
        }
    }

    private void startScroll(int distance) {
        mScroller.forceFinished(true);
        mLastScrollerPos = 0;
        // Animates the offset by distance over JUSTIFY_DURATION ms, with computeScroll applying
        // each step.
        mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        mJustifyPending = true;
        invalidate();
    }

    /**
     * 停下后对齐到整项
     */
    private void justify() {
        mJustifyPending = false;
        // An offset of zero is already aligned; otherwise the offset is animated back to zero.
        if (mScrollingOffset != 0) {
            startScroll(-mScrollingOffset);
            mJustifyPending = false;
        }
    }

    /**
     * 按位移滚动：偏移超过半个条目时换到相邻项；到两端时不再换项，惯性滑动就此停下
     */
    private void doScroll(int delta) {
        int itemDimension = getItemDimension();
        if (itemDimension <= 0) {
            return;
        }
        mScrollingOffset += delta;
        // Example with item 40, 10 items, current 5, offset 0 and delta 70: offset 70, count 1,
        // pos 4, fixPos 30 > 20. So pos becomes 3 and count 2, leaving current 3 with offset -10.
        int count = mScrollingOffset / itemDimension;
        int pos = mCurrentItem - count;
        int itemCount = getItemsCount();
        int fixPos = mScrollingOffset % itemDimension;
        // A remainder within half an item stays in the offset; a larger one moves to the next item
        // and leaves a remainder of the opposite sign.
        if (Math.abs(fixPos) <= itemDimension / 2) {
            fixPos = 0;
        }
        boolean atEnd = false;
        // Going past the first or last item pins the index there and removes only the rows that
        // actually exist.
        if (pos < 0) {
            count = mCurrentItem;
            pos = 0;
            atEnd = true;
        } else if (pos >= itemCount) {
            count = mCurrentItem - itemCount + 1;
            pos = itemCount - 1;
            atEnd = true;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        mCurrentItem = pos;
        mScrollingOffset -= count * itemDimension;
        if (atEnd) {
            // Past an end the wheel may move at most half a row; a fling stops there.
            int limit = itemDimension / 2;
            mScrollingOffset = Math.max(-limit, Math.min(limit, mScrollingOffset));
            // Only an animation marked for snapping is stopped here. computeScroll then sees it
            // finished with mJustifyPending set and calls justify to pull back to the end item.
            if (!mScroller.isFinished() && mJustifyPending) {
                mScroller.forceFinished(true);
            }
        }
        invalidate();
    }
}
