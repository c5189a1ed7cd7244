/*
 * Recomputes the view's height from its measured width after the normal ImageView measure. With a
 * positive ratio, the height is the width times that ratio. Otherwise, if keep-drawable-ratio is
 * on, the height follows the current drawable's bounds. Both setters only store values that take
 * effect on the next measure pass.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按比例计算高度的ImageView：高度 = 测量宽度 * 比例，
 * 未设置比例时可选择保持Drawable原有宽高比。
 */
public class RatioImageView extends ImageView {
    private static final String LOG_TAG = RatioImageView.class.getSimpleName();

    private boolean mKeepDrawableRatio = false;
    private float mRatio;

    public RatioImageView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context) {
        super(context);
    }

    /**
     * 设置图片显示比例
     * @param width 宽度比例
     * @param height 高度比例
     */
    public void setRatio(int width, int height) {
        // Non-positive sides are ignored and the old ratio is kept; for example 16 by 9 stores
        // 9/16 = 0.5625.
        if (width > 0 && height > 0)
            this.mRatio = (float) ((double) height / (double) width);
    }

    /**
     * 设置图片高与宽的比例
     * @param ratio height / width
     */
    public void setRatio(float ratio) {
        // A zero or negative ratio turns the ratio path off, so keep-drawable-ratio can apply.
        this.mRatio = ratio;
    }

    public void setKeepDrawableRatio(boolean keepDrawableRatio) {
        this.mKeepDrawableRatio = keepDrawableRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure has to run first so the measured width exists to derive the height
        // from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        reMeasureViewByRatio();
    }

    private void reMeasureViewByRatio() {
        if (mRatio > 0) {
            int measuredWidth = getMeasuredWidth();
            // The result is truncated: a width of 1080 at ratio 0.5625 gives 607.5, so the height
            // is 607.
            int height = (int) (measuredWidth * mRatio);

            // A zero width or height keeps the normal measurement.
            if (measuredWidth > 0 && height > 0)
                setMeasuredDimension(measuredWidth, height);
        } else if (mKeepDrawableRatio) {
            // 保持原比例，以Drawable（src）为基准
            Drawable image = getDrawable();
            if (image != null) {
                int drawableWidth = image.getBounds().width();
                int drawableHeight = image.getBounds().height();
                int measuredWidth = getMeasuredWidth();
                if (drawableWidth > 0 && drawableHeight > 0 && measuredWidth > 0) {
                    // The drawable's bounds set the proportion; for example, a width of 720 with
                    // 400 by 300 bounds gives 720 * 300 / 400 = 540.
                    int height = (int) ((double) (measuredWidth * drawableHeight) / (double) drawableWidth);
                    setMeasuredDimension(measuredWidth, height);
                }
            }
        }
    }

}
