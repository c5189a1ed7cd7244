/*
 * Shows home-page modules as a horizontally paged grid with up to eight modules per page in four
 * columns and a dot indicator below. setData stores the module list and hides the whole layout
 * when it is empty. Otherwise it installs a fresh pager adapter, sizes the pager for one or two
 * rows, resets to page zero and shows the indicator only when there is more than one page. Each
 * page builds its own grid adapter over a copy of its slice of the list. Tapping a module logs
 * analytics events, clears its stored new mark when the mark type is "1", and opens its URL
 * through the bridge.
 */
package com.fentedor.android.view.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.BaseMainActivity;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.entity.resbody.GetHomeDataResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.image.ImageIndexUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParentMainSubjectLayout extends LinearLayout {
    /**
     * Page size: it divides the list into pages and caps each grid's count.
     */
    private static final int MAX_ONE_PAGE_SHOW = 8;
    private Context mContext = null;
    /**
     * Passed to the Umeng event on each module tap; it stays null until setActivity is called.
     */
    private BaseFragmentActivity mActivity;
    private ViewPager mViewPager = null;

    private LinearLayout mIndicatorLayout = null;
    private ImageIndexUtil mImageIndexUtil = null;
    private ArrayList<GetHomeDataResBody.ModuleInfo> mModuleList = new ArrayList<GetHomeDataResBody.ModuleInfo>();
    /**
     * Each instantiateItem overwrites this, so it refers only to the grid of the last page the
     * pager built.
     */
    private GridAdapter mAdapter = null;
    /**
     * Day-of-month pattern for the date badge shown on module types "3" and "6".
     */
    private SimpleDateFormat sdfDateFormat = new SimpleDateFormat("dd");
    private SubjectPagerAdapter mPagerAdapter = null;

    public ParentMainSubjectLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ParentMainSubjectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void setActivity(BaseFragmentActivity mActivity) {
        this.mActivity = mActivity;

    }

    private void initView() {
        View.inflate(mContext, R.layout.parent_main_subject_layout, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(mOnChangeListener);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        // The indicator uses two images for the selected and resting dots, spaced 6dp apart.
        mImageIndexUtil = new ImageIndexUtil(mContext);
        mImageIndexUtil.setImageBitmap(R.mipmap.bg_switch, R.mipmap.bg_switch_rest);
        mImageIndexUtil.setSpace(DimenUtils.dip2px(mContext, 6));
        mIndicatorLayout.addView(mImageIndexUtil);
    }

    /**
     * The new list is kept by reference, not copied, but each page copies its range when it is
     * built, so later changes to the list reach only pages built after them.
     */
    public void setData(ArrayList<GetHomeDataResBody.ModuleInfo> moduleList) {
        this.mModuleList = moduleList;
        if(EduUtils.isListEmpty(mModuleList)){
            showLayout(false);
        }else{
            showLayout(true);
            // A new adapter each time, so pages are rebuilt from the new list instead of reusing
            // old grids.
            mPagerAdapter = new SubjectPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            // More than four modules means at least two grid rows, so the pager gets 140dp,
            // otherwise 70dp. With nine modules, the second page holds one row but the pager stays
            // 140dp.
            mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mPagerAdapter.getDataCount() > 4 ? com.qualerel.utils.ui.DimenUtils.dip2px(mContext, 140) : com.qualerel.utils.ui.DimenUtils.dip2px(mContext, 70)));
            // One dot per page; for example 13 modules give ceil(13 / 8) = 2 dots.
            mImageIndexUtil.setTotal(mPagerAdapter.getCount());
            mViewPager.setCurrentItem(0, false);
            // The indicator is reset directly instead of relying on the page listener.
            mImageIndexUtil.setSelectIndex(0);
            mIndicatorLayout.setVisibility(mPagerAdapter.getCount() > 1 ? VISIBLE : GONE);
        }
    }

    /**
     * Does nothing before setData has installed a pager adapter. Since getItemPosition is not
     * overridden, the PagerAdapter default keeps existing pages, and only the grid held in
     * mAdapter is rebound.
     */
    public void notifyViewPager() {
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private ViewPager.OnPageChangeListener mOnChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the highlighted dot in step with the visible page.
            mImageIndexUtil.setSelectIndex(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void showLayout(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Grid of one page's modules, bound to the item layout. Clicks write the new-mark flag and
     * start navigation.
     */
    private class GridAdapter extends BaseAdapter {

        private List<GetHomeDataResBody.ModuleInfo> mData = new ArrayList<GetHomeDataResBody.ModuleInfo>();

        /**
         * Keeps the given list by reference; the pager passes it a fresh copy of its slice.
         */
        public void setData(List<GetHomeDataResBody.ModuleInfo> list) {
            this.mData = list;
            notifyDataSetChanged();
        }

        public List<GetHomeDataResBody.ModuleInfo> getData() {
            return this.mData;
        }

        @Override
        public int getCount() {
            // Capped at eight, so a longer list shows only its first eight; for example 10 items
            // give 8 and 5 give 5.
            return mData == null ? 0 : (mData.size() <= MAX_ONE_PAGE_SHOW ? mData.size() : MAX_ONE_PAGE_SHOW);
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end or for null data instead of throwing.
            return mData != null && position < mData.size() ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when no row is recycled. Every child below is reset on each bind,
            // because a reused row still shows the previous module.
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.main_gridview_item, null);
            }
            final ImageView moduleView = (ImageView) ViewHolder.get(convertView, R.id.iv_module);
            final TextView nameView = (TextView) ViewHolder.get(convertView, R.id.tv_module_name);
            TextView dateView = (TextView) ViewHolder.get(convertView, R.id.tv_date);
            ImageView ivNew = (ImageView) ViewHolder.get(convertView, R.id.iv_new_logo);
            GetHomeDataResBody.ModuleInfo moduleInfo = mData.get(position);
            // Only module types "3" and "6" show today's day of month from DateGetter.
            if (TextUtils.equals(moduleInfo.moduleType, "3") || TextUtils.equals(moduleInfo.moduleType, "6")) {
                dateView.setText(sdfDateFormat.format(DateGetter.getInstance().calendar().getTime()));
                dateView.setVisibility(VISIBLE);
            } else {
                dateView.setVisibility(GONE);
            }
            ImageLoader.getInstance().displayImage(moduleInfo.moduleIcon, moduleView);
            // The new logo shows only when markId and cornerImgUrl are both non-empty, markType is
            // "1" and the flag stored under markId is still true, with true assumed when it is
            // missing. A click writes false, which hides the logo on the next bind.
            ivNew.setVisibility(TextUtils.isEmpty(moduleInfo.markId) || TextUtils.isEmpty(moduleInfo.cornerImgUrl) || !TextUtils.equals(moduleInfo.markType, "1") ||
                    !SharedPreferencesUtils.getInstance().getBoolean(moduleInfo.markId, true) ? GONE : VISIBLE);
            // The corner image is loaded even when the logo is hidden.
            ImageLoader.getInstance().displayImage(moduleInfo.cornerImgUrl, ivNew);
            nameView.setText(moduleInfo.moduleTitle);
            convertView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads mData at click time by the captured position, so it uses the adapter's
                    // current list.
                    GetHomeDataResBody.ModuleInfo moduleInfo = mData.get(position);
                    if (moduleInfo != null) {
                        UmengUtil.takeEvent("10003", mActivity, "Home");
                        TalkingDataClient.getInstance().onEvent(mContext, "AQ_1001", "Home_" + moduleInfo.moduleTitle + "_" + BaseMainActivity.getUmengType());
                        if (TextUtils.equals(moduleInfo.markType, "1")) {
                            // The flag is committed before notifyDataSetChanged below rebinds the
                            // rows, so the rebind finds false and hides the logo.
                            SharedPreferencesUtils.getInstance().putBoolean(moduleInfo.markId, false);
                            SharedPreferencesUtils.getInstance().commitValue();
                        }
                        notifyDataSetChanged();
                        // Navigation comes last, after the events are logged and the mark is
                        // cleared.
                        URLBridge.get().bridge(mContext, moduleInfo.moduleUrl);
                    }
                }
            });

            return convertView;
        }

    }

    private class SubjectPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling of size / 8: 8 modules give 1 page, 9 give 2 and 0 give 0.
            return (int) Math.ceil(mModuleList.size() / (double) MAX_ONE_PAGE_SHOW);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its grid view, because instantiateItem returns the view
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Grids are built in code with four columns, 7dp between rows and a transparent
            // selector.
            NoScrollGridView gridView = new NoScrollGridView(mContext);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(DimenUtils.dip2px(mContext, 7));
            gridView.setSelector(getResources().getDrawable(R.color.transparent));
            container.addView(gridView);

            mAdapter = new GridAdapter();
            gridView.setAdapter(mAdapter);
            // Page position covers indices position*8 up to min((position+1)*8, size). With 13
            // modules, page 1 holds indices 8 to 12. The page keeps its own copy of that range, so
            // structural changes to mModuleList do not invalidate it.
            mAdapter.setData(new ArrayList<GetHomeDataResBody.ModuleInfo>(mModuleList.subList(position * MAX_ONE_PAGE_SHOW, Math.min((position + 1) * MAX_ONE_PAGE_SHOW, mModuleList.size()))));

            return gridView;
        }

        public int getDataCount() {
            // Counts modules, not pages; setData uses it to choose the pager height.
            return mModuleList == null ? 0 : mModuleList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the grid view; mAdapter may still point at its adapter if it was the
            // last page built.
            container.removeView((View) object);
        }

    }

}
