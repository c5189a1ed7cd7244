/*
 * Vertical wheel that draws adapter item views itself instead of holding them as children. Item
 * views are created on demand, cached by index, and measured and laid out at the wheel's width
 * before drawing; indexes out of range share one empty item. The row height comes from the first
 * item's measured height, or 40dp as a fallback, and is cached until a new adapter is set. onDraw
 * paints the rows around mCurrentItem, shifted by mScrollingOffset and fading with distance, then
 * the two lines around the middle row.
 */
package com.fentedor.android.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import com.fentedor.android.R;

/**
 * 竖直滚轮：当前项居中，上下各显示若干项，离中间越远越淡；中间一项上下各有一条分隔线。
 */
public class WheelView extends AbstractWheel {

    private final Paint mLinePaint = new Paint();
    private final int mDefaultItemHeight;
    /**
     * Item views by index, replaced when a new adapter is set.
     */
    private SparseArray<View> mItemViews = new SparseArray<View>();
    private View mEmptyItem;
    /**
     * 0 means not measured yet; getItemDimension fills it in lazily.
     */
    private int mItemHeight = 0;

    public WheelView(Context context) {
        super(context);
        mLinePaint.setColor(getResources().getColor(R.color.views_divider));
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mDefaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setViewAdapter(com.fentedor.android.view.wheelview.adapters.WheelViewAdapter viewAdapter) {
        // Caches are cleared before super, so its requestLayout and invalidate work with views and
        // a height taken from the new adapter.
        mItemViews = new SparseArray<View>();
        mEmptyItem = null;
        mItemHeight = 0;
        super.setViewAdapter(viewAdapter);
    }

    @Override
    protected int getItemDimension() {
        if (mItemHeight == 0) {
            View first = getItemsCount() > 0 ? getItemView(0) : null;
            // The first item is measured while mItemHeight is still 0, so its height is
            // unconstrained. A zero height, no items or no adapter gives the 40dp default.
            mItemHeight = first != null && first.getMeasuredHeight() > 0 ? first.getMeasuredHeight()
                    : mDefaultItemHeight;
        }
        return mItemHeight;
    }

    @Override
    protected int getBaseDimension() {
        return getHeight();
    }

    @Override
    protected float getMotionEventPosition(float x, float y) {
        return y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width, such as inside a horizontal scroll container, falls back to the
        // screen width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // A provisional measured width lets getItemView measure items at the wheel's width during
        // the getItemDimension call below.
        setMeasuredDimension(width, 1);
        // Asks for mVisibleItems rows plus padding, e.g. 4 rows of 40px with no padding request
        // 160px; resolveSize then applies the parent's limits.
        int height = resolveSize(getItemDimension() * mVisibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 第 index 项的视图（已按滚轮宽度测量）；超出范围时为空白项
     */
    private View getItemView(int index) {
        if (mViewAdapter == null) {
            return null;
        }
        View view;
        // Indexes above the first and below the last item, reached by the rows drawn near either
        // end, use the shared empty item.
        if (index < 0 || index >= getItemsCount()) {
            if (mEmptyItem == null) {
                mEmptyItem = mViewAdapter.getEmptyItem(null, null);
            }
            view = mEmptyItem;
        } else {
            view = mItemViews.get(index);
            if (view == null) {
                view = mViewAdapter.getItem(index, null, null);
                mItemViews.put(index, view);
            }
        }
        if (view != null) {
            int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
            // Once the row height is known, every item is forced to it, so rows line up with the
            // fixed step used in onDraw.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    mItemHeight > 0 ? MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemDimension();
        // Top of the middle row, centred vertically in the view.
        int centerTop = (getHeight() - itemHeight) / 2;
        if (getItemsCount() > 0) {
            // Enough rows above and below the middle one to cover the view, plus one for the offset.
            int half = getHeight() / itemHeight / 2 + 2;
            // Example: height 200 and item 40 give half = 4, so items current-4 to current+4 are
            // drawn.
            for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
                View item = getItemView(i);
                if (item == null) {
                    continue;
                }
                // Example: centerTop 80, item 40, offset 10: the row after the current one starts
                // at 130.
                int top = centerTop + (i - mCurrentItem) * itemHeight + mScrollingOffset;
                if (top + itemHeight < 0 || top > getHeight()) {
                    continue;
                }
                // Rows fade with their distance from the middle.
                float distance = Math.abs(top - centerTop) / (float) getHeight();
                // Alpha falls from 255 at the middle to a floor of 25% (63). Example: a row 80px
                // from the middle of a 200px wheel has distance 0.4, factor 0.4 and alpha 102.
                int alpha = (int) (255 * Math.max(0.25f, 1f - distance * 1.5f));
                // The alpha layer covers just this row; translate moves the item's own origin to
                // the row's top.
                int save = canvas.saveLayerAlpha(0, top, getWidth(), top + itemHeight, alpha);
                canvas.translate(0, top);
                item.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        // Lines are drawn after the rows so they sit on top of them.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
    }
}
