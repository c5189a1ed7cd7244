package com.fentedor.android.view.pull;

/**
 * 下拉刷新头进入"松开刷新"状态时的回调
 */
public interface ReleaseToRefreshListener {

    /**
     * Called when the pull passes the refresh threshold, so a release now starts a refresh.
     */
    void onReleaseToRefresh();
}
