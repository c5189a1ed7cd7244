/*
 * Abstract lesson-detail screen. initView stacks getHeaderView(), an in-content tab bar and every
 * non-null view from getTabViews() in one ObservableScrollView. Two tab bars are kept in step:
 * mTabLayout2 scrolls with the content, and mTabLayout1, fixed in the layout, is shown once
 * mTabLayout2 passes under the action bar. Scrolling fades the action bar in and checks the tab of
 * the section in view, and tapping a tab scrolls to its section. setTabData must receive exactly
 * one name per tab view. handleLoading, handleSuccess and handleFail switch between the loading,
 * error and content views.
 */
package com.fentedor.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.DepositLessonDetailActivity;
import com.fentedor.android.in.IDetailView;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.ObservableScrollView;
import com.fentedor.android.view.ObservableScrollViewCallbacks;
import com.fentedor.android.view.detail.CommonDetailTabLayout;

import java.util.ArrayList;

/**
 * 课程详情基类
 */
public abstract class LessonBaseActivity extends BaseActionBarActivity implements IDetailView {

    private ObservableScrollView mScrollView;

    private CommonDetailTabLayout mTabLayout1;
    private RelativeLayout mRlTop;

    /**
     * Status bar height in pixels, read once in initView and used by the scroll callback to decide
     * when the fixed tab bar appears.
     */
    private int mStatusBarHeight = 0;
    protected LoadErrLayout mErrorLayout;
    private View mContentView;
    private View mLoadingView;

    protected ViewGroup mBottomContainer;
    protected View mActionBarView;

    private CommonDetailTabLayout mTabLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_detail_layout);
        initView();
    }

    private void initView() {
        // Looks up the platform's status_bar_height dimension by name, since it has no public
        // constant.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);

        // Must run before mTabLayout2 is added to the content below.
        initTabLayout();

        mActionBarView = getView(R.id.ll_actionbar);
        mActionBarView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_blue)));
        // The action bar starts fully transparent over the header; onScrollChanged raises the
        // alpha as the content scrolls.
        mActionBarView.getBackground().setAlpha(0);

        mScrollView = (ObservableScrollView) getView(R.id.sv_content);
        mScrollView.addScrollViewCallbacks(mCallBacks);

        LinearLayout contentLayout = (LinearLayout) getView(R.id.ll_container);
        if (getHeaderView() != null) {
            contentLayout.addView(getHeaderView());
        }
        // The scrolling tab bar sits between the header and the first section, so its screen
        // position marks where sections begin.
        contentLayout.addView(mTabLayout2);

        for (View tabView : getTabViews()) {
            if (tabView != null) {
                contentLayout.addView(tabView);
            }
        }

        mBottomContainer = (ViewGroup) getView(R.id.ll_bottom_container);
        // Only the container's visibility depends on getBottomView(); this method does not add the
        // bottom view itself.
        if (getBottomView() == null) {
            mBottomContainer.setVisibility(View.GONE);
        } else {
            mBottomContainer.setVisibility(View.VISIBLE);
        }

        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        mRlTop = (RelativeLayout) getView(R.id.rlTop);

        mContentView = getView(R.id.rl_content);
    }


    /**
     * Does nothing unless the number of names equals the number of tab views. Both bars receive
     * the same TabObject list. The event label uses DepositLessonDetailActivity.TAB_DATA at the
     * same index, not the passed name. The scroll target is the header height less 52dp plus the
     * heights of all earlier sections; e.g. a 600 px header, 52dp = 156 px and sections of 400 and
     * 300 px give 1144 for the third tab.
     */
    public void setTabData(String... data) {
        ArrayList<CommonDetailTabLayout.TabObject> tabData = new ArrayList<CommonDetailTabLayout.TabObject>();
        int size = data.length;
        if (size == getTabViews().size()) {
            for (int i = 0; i < size; i++) {
                CommonDetailTabLayout.TabObject tabObject = new CommonDetailTabLayout.TabObject();
                tabObject.tabName = data[i];
                // A final copy of i, so each click listener keeps its own tab index.
                final int mPosition = i;
                tabObject.listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tabName = DepositLessonDetailActivity.TAB_DATA[mPosition];
                        String talkingDataLabel = "CourseDetail_tab_" + tabName;
                        TalkingDataClient.getInstance().onEvent(mActivity, "AQ_1020", talkingDataLabel);

                        int y = getHeaderView().getMeasuredHeight() - DimenUtils.dip2px(mActivity, 52);
                        for (int j = 0; j < mPosition; j++) {
                            y += getTabViews().get(j).getMeasuredHeight();
                        }

                        mTabLayout1.check(mPosition);
                        mTabLayout2.check(mPosition);
                        mScrollView.scrollVerticallyTo(y);
                    }
                };

                tabData.add(tabObject);
            }
            mTabLayout1.setData(tabData);
            mTabLayout2.setData(tabData);
        }
    }

    private void initTabLayout() {
        mTabLayout1 = (CommonDetailTabLayout) getView(R.id.tab);
        mTabLayout1.setVisibility(View.GONE);

        mTabLayout2 = new CommonDetailTabLayout(mActivity);
    }

    /**
     * Exactly one of the loading, error and content views is visible after each of these three
     * methods.
     */
    protected void handleSuccess() {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    protected void handleFail(ErrorInfo error) {
        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        // A null error is treated as an empty result: the fixed no-result message is shown and its
        // button is hidden.
        if (error != null) {
            mErrorLayout.showError(error, error.getDesc());
        } else {
            mErrorLayout.showError(null, "没有结果");
            mErrorLayout.setNoResultBtnGone();
        }
    }

    protected void handleLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    private ObservableScrollViewCallbacks mCallBacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // Fade progress is scrollY over the header image height less 52dp, capped at 1. For
            // example, a 500 px image with 52dp = 156 px, scrolled 172 px, gives 0.5, which is
            // alpha 127.
            float alpha = 1.0f * scrollY / (getHeaderImageView().getHeight() - DimenUtils.dip2px(mActivity, 52));
            if (alpha > 1) {
                alpha = 1;
            }

            mActionBarView.getBackground().setAlpha((int) (255 * alpha));

            // Each section owns the band from its top minus 94dp to that plus its height, and the
            // first band that strictly contains scrollY checks its tab. At the second-to-last
            // section, a scrollY past its band start checks the last tab. The loop then goes on,
            // and a match in the last band rechecks the last tab.
            int len = getTabViews().size();
            for (int i = 0; i < len; i++) {

                View view = getTabViews().get(i);
                int y0 = view.getTop() - DimenUtils.dip2px(mActivity, 94);
                int y1 = y0 + view.getMeasuredHeight();

                if (scrollY > y0 && scrollY < y1) {
                    mTabLayout1.check(i);
                    mTabLayout2.check(i);
                    break;
                } else if (i == len - 2) {
                    if (scrollY > y0) {
                        mTabLayout1.check(len - 1);
                        mTabLayout2.check(len - 1);
                    }
                }
            }

            // The threshold is the action bar's 52dp plus the status bar. Once mTabLayout2's
            // on-screen top rises above it, the fixed mTabLayout1 is shown in its place.
            int visibleHeight = DimenUtils.dip2px(mActivity, 52) + mStatusBarHeight;

            int[] location = new int[2];
            mTabLayout2.getLocationOnScreen(location);
            mTabLayout1.setVisibility(location[1] < visibleHeight ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ObservableScrollViewCallbacks.ScrollState scrollState) {

        }
    };
}
