/*
 * A FrameLayout that holds a ViewPager with a page indicator laid over its bottom. setData fills
 * mViews, decides whether looping is on (mCycle), gives each page a click listener that maps its
 * pager position to a photo index through getRealPosition, and moves to the first real page.
 * Looping is done in the page-change listener: once scrolling settles on an edge copy, the pager
 * jumps to the real page it copies. Auto-turn is one Runnable on mHandler. scheduleWheel re-posts
 * it from setData, setWheel, attach, touch release and the Runnable's own run, and it is removed
 * on touch down and on detach.
 */
package com.fentedor.android.cycleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.view.image.ImageIndexUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播图。setData 的视图列表按"最后一张、全部、第一张"排好（比数据多两页），滑到首尾的补页时
 * 跳回对应的真实页，从而可以无限左右滑；setWheel(true) 时定时自动切到下一张。底部显示页码指示器。
 */
public class CycleViewPager extends FrameLayout {

    /**
     * 自动轮播间隔（毫秒）
     */
    private static final int WHEEL_INTERVAL = 5000;

    /**
     * 点击图片的回调，position 为数据中的下标
     */
    public interface ImageCycleViewListener {
        void onImageClick(GetCourseDetailResBody.PhotoObj info, int position, View imageView);
    }

    private ViewPager mViewPager;
    private ImageIndexUtil mIndicator;
    /**
     * Final and filled in place, so the inner adapter always reads the current pages; the pager's
     * page count is its size.
     */
    private final List<View> mViews = new ArrayList<View>();
    private List<GetCourseDetailResBody.PhotoObj> mInfos = new ArrayList<GetCourseDetailResBody.PhotoObj>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    private CycleViewPagerHandler mHandler;

    private final Runnable mWheelTask = new Runnable() {
        @Override
        public void run() {
            // Example with 3 photos (5 views): from position 3 the next page is 4, the copy of
            // photo 0. The idle handler then jumps to 1, so the modulo wrap to 0 is not reached in
            // normal turning.
            if (mWheel && mCycle && mViews.size() > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size(), true);
            }
            // Re-posts itself through scheduleWheel, which posts again only while mWheel and
            // mCycle are true and the view is attached.
            scheduleWheel();
        }
    };

    public CycleViewPager(Context context) {
        super(context);
        init(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHandler = new CycleViewPagerHandler(context);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new CyclePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = getRealPosition(position);
                if (real >= 0) {
                    mIndicator.setSelectIndex(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On an extra page, jump without animation to the real page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCycle) {
                    int position = mViewPager.getCurrentItem();
                    // With 3 photos (5 views): settling on 0 jumps to 3 (photo 2), and settling on
                    // 4 jumps to 1 (photo 0).
                    if (position == 0) {
                        mViewPager.setCurrentItem(mViews.size() - 2, false);
                    } else if (position == mViews.size() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new ImageIndexUtil(context);
        mIndicator.setSpace(DimenUtils.dip2px(context, 6));
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = DimenUtils.dip2px(context, 8);
        addView(mIndicator, indicatorParams);
    }

    /**
     * @param views    轮播页：最后一张、每一张、第一张（views.size() == infos.size() + 2）
     * @param infos    每张图的数据
     * @param listener 点击回调，可为 null
     */
    public void setData(List<? extends View> views, List<GetCourseDetailResBody.PhotoObj> infos,
                        ImageCycleViewListener listener) {
        mListener = listener;
        mInfos = infos == null ? new ArrayList<GetCourseDetailResBody.PhotoObj>() : infos;
        mViews.clear();
        // Looping needs at least two photos; a single photo shows its own page only.
        mCycle = mInfos.size() > 1 && views.size() == mInfos.size() + 2;
        if (mCycle) {
            mViews.addAll(views);
        } else if (views.size() > 1 && !mInfos.isEmpty()) {
            mViews.add(views.get(1));
        } else {
            // No photos, or at most one view: the views are shown as given.
            mViews.addAll(views);
        }
        for (int i = 0; i < mViews.size(); i++) {
            // index is the pager position. The click maps it to a photo index and ignores results
            // outside mInfos, so edge copies report the photo they copy.
            final int index = i;
            mViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int real = getRealPosition(index);
                    if (mListener != null && real >= 0 && real < mInfos.size()) {
                        mListener.onImageClick(mInfos.get(real), real, v);
                    }
                }
            });
        }
        // The page count is refreshed before setCurrentItem. Because getItemPosition returns
        // POSITION_NONE, the pager drops the old pages and instantiates the new ones.
        mViewPager.getAdapter().notifyDataSetChanged();
        mIndicator.setTotal(mInfos.size());
        mIndicator.setVisibility(mInfos.size() > 1 ? VISIBLE : GONE);
        // Looping starts at 1, the first real page, instead of the leading copy of the last photo.
        mViewPager.setCurrentItem(mCycle ? 1 : 0, false);
        mIndicator.setSelectIndex(0);
        scheduleWheel();
    }

    /**
     * 是否自动轮播
     */
    public void setWheel(boolean wheel) {
        mWheel = wheel;
        scheduleWheel();
    }

    /**
     * When looping with n photos (n + 2 views), 0 maps to n - 1, n + 1 maps to 0 and any other k
     * maps to k - 1. Without looping the position is already the photo index.
     */
    private int getRealPosition(int position) {
        if (!mCycle) {
            return position;
        }
        if (position == 0) {
            return mInfos.size() - 1;
        }
        if (position == mViews.size() - 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic turn while the user is touching the pager.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mWheelTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleWheel();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleWheel();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mWheelTask);
        super.onDetachedFromWindow();
    }

    private void scheduleWheel() {
        mHandler.removeCallbacks(mWheelTask);
        // Posts only while attached to a window. onAttachedToWindow calls this again, so a
        // setWheel(true) made before attach still starts turning.
        if (mWheel && mCycle && getWindowToken() != null) {
            mHandler.postDelayed(mWheelTask, WHEEL_INTERVAL);
        }
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // A page can still sit in a parent from an earlier round of pages. It is removed first
            // because a view can have only one parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever setData replaces the list.
            return POSITION_NONE;
        }
    }
}
