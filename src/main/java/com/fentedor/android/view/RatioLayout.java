/*
 * Keeps its own size in a fixed proportion. It takes the width or the height from the incoming
 * measure spec, scales it, derives the other side from it, and then measures itself and its
 * children with exact specs. The reference side and both ratios come from XML attributes or from
 * setRatio.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentedor.android.R;

/**
 * 用于保持自身宽高比例的布局
 * <p/>
 * 以宽度（或高度）为基准，根据比例计算出另一边进行设置
 */
public class RatioLayout extends RelativeLayout {
    public static final int PROPERTION_REFERENCE_HORIZONTAL = 0;
    public static final int PROPERTION_REFERENCE_VERTICAL = 1;

    private int mRatioReference = PROPERTION_REFERENCE_HORIZONTAL;
    private float mWidthRatio = 1.0f;
    private float mHeightRatio = 1.0f;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            // Attributes are read by index within the RatioLayout styleable, in the order
            // reference, width ratio, height ratio, each with a default.
            mRatioReference = typedAttr.getInt(0, PROPERTION_REFERENCE_HORIZONTAL);
            mWidthRatio = typedAttr.getFloat(1, 1.0f);
            mHeightRatio = typedAttr.getFloat(2, 1.0f);
            typedAttr.recycle();
        }
    }

    /**
     * Only stores the values; they apply on the next measure pass, and no layout is requested
     * here.
     */
    public void setRatio(int reference, float widthRatio, float heightRatio) {
        this.mRatioReference = reference;
        this.mWidthRatio = widthRatio;
        this.mHeightRatio = heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 here for
        // UNSPECIFIED, which gives the base side to scale.
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int mWidth;
        int mHeight;
        if (mRatioReference == PROPERTION_REFERENCE_VERTICAL) {
            mHeight = getMeasuredHeight();
            mHeight *= mHeightRatio;
            mWidth = (int) (mHeight * mWidthRatio);
        } else {
            mWidth = getMeasuredWidth();
            // The compound assignment truncates back to int. The height is then the scaled width
            // times the height ratio: a 1000 px width with ratios 1 and 0.5 gives 1000 by 500.
            mWidth *= mWidthRatio;
            mHeight = (int) (mWidth * mHeightRatio);
        }
        // Both sides are passed as EXACTLY, so RelativeLayout gives its children exactly these
        // bounds and adopts them as its own size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
    }
}
