/*
 * Defines the abstract contract for a pull-to-refresh header built on FrameLayout. Subclasses draw
 * each stage (pull, release, refreshing, reset), set the labels and tip text, and store a
 * ReleaseToRefreshListener through the getter and setter pair.
 */
package com.fentedor.android.view.homeloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fentedor.android.view.pull.ReleaseToRefreshListener;

public abstract class PullRefreshLoadingView extends FrameLayout {
    /**
     * Two-argument constructor that Android uses when inflating this view from a layout XML file.
     */
    public PullRefreshLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshLoadingView(Context context) {
        super(context);
    }

    public abstract ReleaseToRefreshListener getRtrListener();

    public abstract void setRtrListener(final ReleaseToRefreshListener rtrListener);

    public abstract void showRefreshTip();

    public abstract void hideRefreshTip();

    public abstract void setUpPullUnRefreashEmpty();

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    public abstract void refreshing();

    public abstract void reset();

    public abstract void setPullLabel(String label);

    public abstract void setReleaseLabel(String label);

    public abstract void setRefreshingLabel(String label);

    public abstract void setInvisibleRefreashIcon(boolean isInvisible);

    public abstract void setGone();

    /**
     * Takes a width and height for sizing the progress indicator; each subclass decides how to
     * apply them.
     */
    public abstract void refreshProgressBar(int width, int height);

    public abstract void setTextColor(int color);
}
