/*
 * Shows a centred horizontal row of dots, one per page, where the dot at the selected index uses
 * the selected drawable and every other dot uses the normal drawable. setTotal rebuilds the dots
 * from scratch, and every setter ends in refresh, which re-applies the drawables to all children,
 * so the setters can be called in any order.
 */
package com.fentedor.android.view.image;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentedor.android.R;

/**
 * 页码指示器：一排小图标，当前页用选中图，其余用普通图。
 */
public class ImageIndexUtil extends LinearLayout {

    private int mSelectedRes = R.drawable.views_indicator_selected;
    private int mNormalRes = R.drawable.views_indicator_normal;
    private int mSpace = 0;
    private int mTotal = 0;
    private int mSelectIndex = 0;

    public ImageIndexUtil(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param selectedRes 当前页的图
     * @param normalRes   其他页的图
     */
    public void setImageBitmap(int selectedRes, int normalRes) {
        mSelectedRes = selectedRes;
        mNormalRes = normalRes;
        refresh();
    }

    /**
     * 图标之间的间距（像素）
     */
    public void setSpace(int space) {
        mSpace = space;
        // The spacing is stored as a margin when the dots are created, so the row is rebuilt to
        // apply a new value.
        setTotal(mTotal);
    }

    /**
     * 设置总页数，重建图标
     */
    public void setTotal(int total) {
        mTotal = total;
        removeAllViews();
        for (int i = 0; i < total; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Only dots after the first get a margin, e.g. 3 dots with a space of 6 pixels add
                // 12 pixels of gaps.
                lp.leftMargin = mSpace;
            }
            addView(dot, lp);
        }
        // If the selection falls outside the new count, it goes back to the first dot, e.g. index
        // 4 after setTotal(3) becomes 0.
        if (mSelectIndex >= total) {
            mSelectIndex = 0;
        }
        refresh();
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
        refresh();
    }

    private void refresh() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == mSelectIndex ? mSelectedRes : mNormalRes);
        }
    }
}
