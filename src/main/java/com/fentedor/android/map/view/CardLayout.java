/*
 * Shows a list of items as cards in a ViewPager that wraps around. With two or more items, the
 * list is padded with a copy of the last item in front and a copy of the first item at the end.
 * Once scrolling stops, the page change listener jumps from a copy to the real page. It reports
 * real item indexes, which are page positions minus one, to an OnSelectItemChangeListener.
 */
package com.fentedor.android.map.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.map.CardViewPager;
import com.fentedor.android.utils.EduUtils;

import java.util.ArrayList;

/**
 * 
 * Title: 地图Item页面组件类
 * 
 */

public class CardLayout extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    private CardViewPager mViewPager = null;
    private MyAdapter mAdapter = null;
    private ArrayList mData = new ArrayList();
    private OnSelectItemChangeListener mChangeListener = null;
    /**
     * Set by every scroll-state change and cleared by onPageSelected unless that returns early;
     * selections are reported only while it is set.
     */
    private boolean mIsPageScrolling = false;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            if (mChangeListener != null && mIsPageScrolling) {
                // Positions 0 and getCount() - 1 are never reported. With more than one page the
                // reported index is the position minus one, e.g. page 3 reports item 2.
                if (i == 0) {
                    // Trace with items A,B,C (pages C,A,B,C,A): swiping back from page 1 selects
                    // page 0 and returns here. The idle jump to page 3 then happens while
                    // mIsPageScrolling is set, so it is reported as item 2, C.
                    return;
                } else if (i == mAdapter.getCount() - 1) {
                    return;
                } else {
                    if (mAdapter.getCount() > 1) {
                        mChangeListener.onSelectItemChanged(i - 1);
                    } else {
                        mChangeListener.onSelectItemChanged(i);
                    }
                }
            }
            mIsPageScrolling = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mIsPageScrolling = true;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (mAdapter.getCount() > 1) {
                    if (mViewPager.getCurrentItem() == 0) {
                        // Page 0 holds the last item's copy, so it is swapped without animation
                        // for the real page at count - 2; the last page holds the first item's
                        // copy and maps to page 1. With 5 pages, 0 goes to 3 and 4 goes to 1.
                        mViewPager.setCurrentItem(mAdapter.getCount() - 2, false);
                    } else if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        }
    };

    public interface OnSelectItemChangeListener {
        void onSelectItemChanged(int index);
    }

    /**
     * Does not inflate the layout or create the pager; only the attribute-set constructor calls
     * initView.
     */
    public CardLayout(Context context) {
        super(context);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.map_card_layout, this);
        mViewPager = (CardViewPager) findViewById(R.id.card_view_pager);
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages built on each side; the negative margin below pulls neighbouring pages
        // 28dp toward the current one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mViewPager.setPageMargin(0 - DimenUtils.dip2px(mContext, 28.0F));
    }

    public void setChangeListener(OnSelectItemChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public void bindActivity(Activity activity) {
        mActivity = activity;
    }

    public void setData(ArrayList data) {
        if (mData != null) {
            mData.clear();
        }
        // Clear above empties only the previous internal list, which was a copy; empty input is
        // kept as an empty copy.
        mData = data.isEmpty() ? (ArrayList) data.clone() : getWrappedData(data);
        notifyDataChanged();
    }

    private ArrayList getWrappedData(ArrayList data) {
        ArrayList list = null;
        if (data == null || data.isEmpty()) {
            return list;
        } else {
            list = (ArrayList) data.clone();
            if (data.size() == 1) {
                return list;
            } else {
                // E.g. [A,B,C] becomes [C,A,B,C,A]; a single item is left unpadded.
                list.add(0, data.get(data.size() - 1));
                list.add(data.get(0));
                return list;
            }
        }
    }

    private void notifyDataChanged() {
        // A new adapter replaces the old one, then the pager starts on page 1, the real first
        // item, whenever the list is padded.
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        if (mAdapter.getCount() > 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    public void setSelectItem(int index) {
        if (mAdapter != null && mAdapter.getCount() > 1) {
            // Turns an item index into a page position by skipping the leading copy, e.g. item 0
            // opens page 1.
            mViewPager.setCurrentItem(index + 1, false);
        } else {
            mViewPager.setCurrentItem(index, false);
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return EduUtils.getListSize(mData);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CardItemLayout itemLayout = new CardItemLayout(mContext);
            container.addView(itemLayout);
            // Each page shows its item's toString, and the page view itself is the key that
            // isViewFromObject and destroyItem use.
            itemLayout.setData(mData.get(position).toString());
            return itemLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
