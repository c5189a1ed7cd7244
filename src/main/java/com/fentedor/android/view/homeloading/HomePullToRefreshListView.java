/*
 * Adds no behaviour of its own: each of the three constructors passes its arguments straight to
 * PullToRefreshListView, so this type only gives the list a distinct class for layouts and code.
 */
package com.fentedor.android.view.homeloading;

import android.content.Context;
import android.util.AttributeSet;

import com.fentedor.android.view.pull.PullToRefreshListView;

/**
 * 首页列表：下拉刷新（头部可由 setHeaderLayout 换成 HomeTopProgressLayout）加滚动到底部自动加载。
 */
public class HomePullToRefreshListView extends PullToRefreshListView {

    public HomePullToRefreshListView(Context context) {
        super(context);
    }

    public HomePullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public HomePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
