/*
 * Draws the pull-to-refresh indicator as a label, an arrow character and a progress spinner, all
 * inflated from one layout, and switches between them as the pull moves through its states. The
 * owning list calls pullToRefresh, releaseToRefresh, refreshing and reset as the gesture moves on,
 * while refreshProgressBar turns the arrow with the pull distance. The label strings are only read
 * when a state method runs, so a setter change shows at the next state change.
 */
package com.fentedor.android.view.homeloading;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.view.pull.ReleaseToRefreshListener;

/**
 * 默认的下拉（上拉）刷新提示：一行提示文字，刷新时显示转圈进度。
 */
public class LoadingLayout extends PullRefreshLoadingView {

    private TextView mLabelView;
    private TextView mArrowView;
    private ProgressBar mProgressBar;

    private String mPullLabel;
    private String mReleaseLabel;
    private String mRefreshingLabel;
    private ReleaseToRefreshListener mRtrListener;

    /**
     * @param mode HomePullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH for a header, MODE_PULL_UP_TO_REFRESH
     *             for a footer; the arrow points the way the user pulls.
     */
    public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
                         String refreshingLabel) {
        super(context);
        inflate(context, R.layout.views_pull_loading_layout, this);
        mLabelView = (TextView) findViewById(R.id.views_pull_label);
        mArrowView = (TextView) findViewById(R.id.views_pull_arrow);
        mProgressBar = (ProgressBar) findViewById(R.id.views_pull_progress);
        // The arrow is a text glyph rather than an image: it points up in pull-up footer mode and
        // down in any other mode.
        mArrowView.setText(mode == HomePullToRefreshBase.MODE_PULL_UP_TO_REFRESH ? "\u2191" : "\u2193");

        mReleaseLabel = releaseLabel;
        mPullLabel = pullLabel;
        mRefreshingLabel = refreshingLabel;
        // reset must run after the labels are stored, because it writes mPullLabel into the label
        // view; that is how a new view starts in the pull state.
        reset();
    }

    @Override
    public ReleaseToRefreshListener getRtrListener() {
        return mRtrListener;
    }

    @Override
    public void setRtrListener(ReleaseToRefreshListener rtrListener) {
        mRtrListener = rtrListener;
    }

    @Override
    public void showRefreshTip() {
        mLabelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefreshTip() {
        mLabelView.setVisibility(View.INVISIBLE);
    }

    /**
     * 上拉时没有更多内容：只留提示文字，不显示箭头和进度
     */
    @Override
    public void setUpPullUnRefreashEmpty() {
        mArrowView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void pullToRefresh() {
        mLabelView.setText(mPullLabel);
    }

    @Override
    public void releaseToRefresh() {
        mLabelView.setText(mReleaseLabel);
        // The listener is optional and is called only here, when the pull passes the point where
        // letting go will refresh.
        if (mRtrListener != null) {
            mRtrListener.onReleaseToRefresh();
        }
    }

    @Override
    public void refreshing() {
        mLabelView.setText(mRefreshingLabel);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while the spinner
        // shows.
        mArrowView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        mLabelView.setText(mPullLabel);
        // The rotation goes back to 0 so the next pull starts with the arrow in its original
        // direction.
        mArrowView.setRotation(0);
        mArrowView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setPullLabel(String label) {
        mPullLabel = label;
    }

    @Override
    public void setReleaseLabel(String label) {
        mReleaseLabel = label;
    }

    @Override
    public void setRefreshingLabel(String label) {
        mRefreshingLabel = label;
    }

    @Override
    public void setInvisibleRefreashIcon(boolean isInvisible) {
        mArrowView.setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setGone() {
        setVisibility(View.GONE);
    }

    @Override
    public void refreshProgressBar(int headerHeight, int pullHeight) {
        // 箭头随下拉距离转动，到达刷新高度时转到朝上
        if (headerHeight > 0) {
            // The angle grows in proportion to the pull and is capped at 180, e.g. header 200 and
            // pull 100 give 90 degrees, and pull 300 gives 180; the guard above prevents a
            // division by zero before the header is measured.
            mArrowView.setRotation(Math.min(180f, 180f * pullHeight / headerHeight));
        }
    }

    @Override
    public void setTextColor(int color) {
        mLabelView.setTextColor(color);
        mArrowView.setTextColor(color);
    }
}
