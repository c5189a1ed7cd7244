/*
 * Builds the parent home-page header from a banner image switcher placed in a ratio container and
 * a subject module layout. initView creates and configures the switcher and hides every part.
 * setData then shows the banner when adverts exist, shows the module layout only when the cached
 * signed-up flag is true and modules exist, and shows the whole header unless both lists are
 * empty. Banner taps use the response stored by setData to find the advert url, so setData must
 * have run with data before a tap is handled.
 */
package com.fentedor.android.view.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.GetHomeDataResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.jump.URLPaserUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.RatioLayout;
import com.fentedor.android.view.image.BaseImageSwitcher;
import com.fentedor.android.view.main.ParentMainImageSwitch;
import com.fentedor.android.view.main.ParentMainSubjectLayout;

/**
 * 控件类：家长首页的头部
 */
public class ParentHeaderWidget {

    private BaseFragmentActivity mActivity = null;
    private View mView = null;
    private RatioLayout mContainerLayout = null;
    private ParentMainImageSwitch mAdvertisementView = null;
    private GetHomeDataResBody mHomeResBody = null;
    private ParentMainSubjectLayout mSubjectLayout = null;

    public ParentHeaderWidget(BaseFragmentActivity fragmentActivity) {
        mActivity = fragmentActivity;
    }

    /**
     * 获得View
     *
     * @return 控件的根View
     */
    public View getView() {
        return mView;
    }

    /**
     * init view,Please invoke this method before calling the setData function
     */
    public void initView(View view) {
        mView = view == null ? LayoutInflater.from(mActivity).inflate(R.layout.parent_header_widget_layout, null) : view;

        mContainerLayout = (RatioLayout) mView.findViewById(R.id.rl_container);
        mAdvertisementView = new ParentMainImageSwitch(mActivity);
        // Banner height follows a 375 by 169 width-to-height ratio.
        mAdvertisementView.setScreenRate(375, 169);
        mAdvertisementView.setAutoSwitchRate(4000);
        mAdvertisementView.setIndicaterVisible(View.VISIBLE);
        mAdvertisementView.setOnItemClickListener(new BaseImageSwitcher.OnItemClickListener() {
            @Override
            public boolean onItemClick(AdapterView<?> adapterView, View view, int i, long l, int realPosition) {
                // umeng统计
                UmengUtil.takeEvent("10004", mActivity, "Home_banner");
                // realPosition indexes the advert list stored by setData, which is the same list
                // handed to the switcher, so positions line up.
                URLPaserUtils.parseURL(mActivity, mHomeResBody.advertList.get(realPosition).url);
                return false;
            }
        });
        mContainerLayout.addView(mAdvertisementView);
        // The banner, the module layout and the root all start hidden; only setData decides what
        // becomes visible.
        mContainerLayout.setVisibility(View.GONE);

        mSubjectLayout = (ParentMainSubjectLayout) mView.findViewById(R.id.pmsl_suject);
        mSubjectLayout.setActivity(mActivity);
        mSubjectLayout.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
    }

    /**
     * set data for the views
     *
     * @param resBody response data
     */
    public void setData(GetHomeDataResBody resBody) {
        if (resBody == null) {
            // A null response hides the header but keeps any earlier mHomeResBody, so isEmptyData
            // still reports on the earlier data.
            setVisibility(View.GONE);
        } else {
            mHomeResBody = resBody;
            mAdvertisementView.setData(resBody.advertList);
            mContainerLayout.setVisibility(EduUtils.isListEmpty(resBody.advertList) ? View.GONE : View.VISIBLE);
            // Modules are shown only for a signed-up user; otherwise the layout is hidden even
            // when moduleList has items.
            if (StringBoolean.isTrue(MemoryCache.Instance.getSignedUp()) && !EduUtils.isListEmpty(resBody.moduleList)) {
                mSubjectLayout.setVisibility(View.VISIBLE);
                mSubjectLayout.setData(resBody.moduleList);
            } else {
                mSubjectLayout.setVisibility(View.GONE);
            }
            // Root visibility comes from isEmptyData, which does not check the signed-up flag, so
            // a non-empty moduleList alone keeps the header visible.
            setVisibility(isEmptyData() ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * 设置可见性
     *
     * @param hide 可见性取值
     */
    public void setVisibility(int hide) {
        mView.setVisibility(hide);
    }

    /**
     * 是否为空数据
     *
     * @return 没有广告和模块数据时为true
     */
    public boolean isEmptyData() {
        // True before any data is set, or when both the advert and module lists are empty.
        return mHomeResBody == null || (
                EduUtils.isListEmpty(mHomeResBody.advertList)
                        && EduUtils.isListEmpty(mHomeResBody.moduleList));
    }

    /**
     * Forwards to the module layout's notifyViewPager, so initView must have run first.
     */
    public void resetData() {
        mSubjectLayout.notifyViewPager();
    }
}
