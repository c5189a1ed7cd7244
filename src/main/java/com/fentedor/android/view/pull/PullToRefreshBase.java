/*
 * Adds no behaviour of its own: it only passes the three constructor forms through to
 * HomePullToRefreshBase, so the refreshable views in this package share that class's pull
 * handling.
 */
package com.fentedor.android.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fentedor.android.view.homeloading.HomePullToRefreshBase;

/**
 * 通用下拉刷新容器。拖动、头部/底部提示、刷新状态与 OnRefreshListener 都沿用
 * HomePullToRefreshBase；子类只需提供可刷新的内容 View 以及到顶/到底的判断。
 */
public abstract class PullToRefreshBase<T extends View> extends HomePullToRefreshBase<T> {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
