/*
 * A ScrollView that reports scroll position, touch-down and touch-up or cancel to a single set
 * callback and then to each added callback. A down event seen in onInterceptTouchEvent resets the
 * gesture state. onScrollChanged then tracks direction against the previous offset, and
 * onTouchEvent reports that direction on up or cancel. If an interception view group is set, a
 * downward pull at the top is forwarded to that group, and this view skips its own handling of the
 * move.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听滚动的 ScrollView：把滚动位置、按下、抬起（附带最后的滚动方向）回调给 ObservableScrollViewCallbacks。
 */
public class ObservableScrollView extends ScrollView implements ObserveScrollable {

    /**
     * Offset from the previous reported scroll, used to choose UP or DOWN; it is updated only
     * while some callback is registered.
     */
    private int mPrevScrollY;
    private ObservableScrollViewCallbacks mCallbacks;
    private List<ObservableScrollViewCallbacks> mCallbackCollection;
    private ObservableScrollViewCallbacks.ScrollState mScrollState = ObservableScrollViewCallbacks.ScrollState.STOP;
    /**
     * True from a down until the first scroll change of that gesture has been reported.
     */
    private boolean mFirstScroll;
    private boolean mDragging;
    /**
     * Whether this gesture has already been forwarded to the interception group, so that only the
     * first forwarded event is turned into a down.
     */
    private boolean mIntercepted;
    /**
     * NaN means no move has been seen yet in this gesture, so the first move counts as zero
     * travel.
     */
    private float mPrevMoveY = Float.NaN;
    private ViewGroup mTouchInterceptionViewGroup;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!hasNoCallbacks()) {
            dispatchOnScrollChanged(t, mFirstScroll, mDragging);
            if (mFirstScroll) {
                mFirstScroll = false;
            }
            // UP means the offset grew; for example, 100 to 140 gives UP. An unchanged offset
            // keeps the previous state.
            if (mPrevScrollY < t) {
                mScrollState = ObservableScrollViewCallbacks.ScrollState.UP;
            } else if (t < mPrevScrollY) {
                mScrollState = ObservableScrollViewCallbacks.ScrollState.DOWN;
            }
            mPrevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasNoCallbacks() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture: the next scroll is its first one, and it is a drag.
            mFirstScroll = mDragging = true;
            // Resetting to STOP means a tap with no scrolling reports STOP on up.
            mScrollState = ObservableScrollViewCallbacks.ScrollState.STOP;
            dispatchOnDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing these ends the gesture: the next move starts with zero travel, and the
                // next forwarded event starts with a down.
                mIntercepted = false;
                mDragging = false;
                mPrevMoveY = Float.NaN;
                if (!hasNoCallbacks()) {
                    dispatchOnUpOrCancelMotionEvent(mScrollState);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false skips ScrollView's own handling of this move, so the view does
                // not scroll while the group receives the event.
                if (mTouchInterceptionViewGroup != null && handToInterceptionViewGroup(ev)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When the view is at its top and the finger keeps pulling down, the rest of the gesture is
     * handed to the interception view group, starting with a down event at the same spot.
     */
    private boolean handToInterceptionViewGroup(MotionEvent ev) {
        float y = ev.getY();
        // diffY is positive when the finger moves down.
        float diffY = Float.isNaN(mPrevMoveY) ? 0 : y - mPrevMoveY;
        mPrevMoveY = y;
        // Forward only when scroll minus finger travel is zero or less. At scrollY 0 with the
        // finger 5 px lower, 0 - 5 = -5, so the event is forwarded. At scrollY 30 it stays here.
        if (getCurrentScrollY() - diffY > 0) {
            return false;
        }
        // Offset of this view inside the interception group.
        float offsetX = 0;
        float offsetY = 0;
        View v = this;
        // Adds up each view's position minus its scroll on the way to the group, which turns this
        // view's coordinates into the group's. If the group is not an ancestor, the loop runs up
        // to the root.
        while (v != null && v != mTouchInterceptionViewGroup) {
            offsetX += v.getLeft() - v.getScrollX();
            offsetY += v.getTop() - v.getScrollY();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // A copy is offset, dispatched and then recycled, so the original event is left unchanged
        // for this view.
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(offsetX, offsetY);
        if (!mIntercepted) {
            mIntercepted = true;
            // The group first receives a down, so it sees the forwarded moves as a new gesture.
            event.setAction(MotionEvent.ACTION_DOWN);
        }
        mTouchInterceptionViewGroup.dispatchTouchEvent(event);
        event.recycle();
        return true;
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        // Replaces the single callback, which is called before the list on each dispatch.
        mCallbacks = callbacks;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        // Created on first add. A callback added twice is called twice, and each remove takes out
        // one occurrence.
        if (mCallbackCollection == null) {
            mCallbackCollection = new ArrayList<ObservableScrollViewCallbacks>();
        }
        mCallbackCollection.add(callbacks);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        if (mCallbackCollection != null) {
            mCallbackCollection.remove(callbacks);
        }
    }

    @Override
    public void clearScrollViewCallbacks() {
        if (mCallbackCollection != null) {
            mCallbackCollection.clear();
        }
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    private void dispatchOnDownMotionEvent() {
        if (mCallbacks != null) {
            mCallbacks.onDownMotionEvent();
        }
        if (mCallbackCollection != null) {
            for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
                callbacks.onDownMotionEvent();
            }
        }
    }

    private void dispatchOnScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        if (mCallbackCollection != null) {
            for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
                callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            }
        }
    }

    private void dispatchOnUpOrCancelMotionEvent(ObservableScrollViewCallbacks.ScrollState scrollState) {
        if (mCallbacks != null) {
            mCallbacks.onUpOrCancelMotionEvent(scrollState);
        }
        if (mCallbackCollection != null) {
            for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
                callbacks.onUpOrCancelMotionEvent(scrollState);
            }
        }
    }

    /**
     * True when neither the single callback nor the list has a listener; scroll tracking and all
     * dispatch are skipped then.
     */
    private boolean hasNoCallbacks() {
        return mCallbacks == null && (mCallbackCollection == null || mCallbackCollection.isEmpty());
    }
}
