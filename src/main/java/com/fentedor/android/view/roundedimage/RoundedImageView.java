/*
 * Clips an ImageView's drawing to a rounded rectangle or ellipse inside its padding. onDraw draws
 * the normal content into an offscreen layer. It then paints the region outside the shape with a
 * CLEAR-mode paint, so those pixels become transparent before the layer is merged back. With the
 * oval flag off and a radius of zero or less, it draws like a plain ImageView.
 */
package com.fentedor.android.view.roundedimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentedor.android.R;

/**
 * 圆角 / 圆形图片。XML 属性 riv_corner_radius 为圆角半径，riv_oval 为 true 时裁成内切椭圆（正方形即圆形头像）。
 * 内容（图片与背景之上的部分）在绘制后把角外的像素清掉。
 */
public class RoundedImageView extends ImageView {

    private float mCornerRadius = 0f;
    private boolean mOval = false;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Attributes are read only when attrs are given; views created in code keep the zero
            // radius and false oval defaults, so they draw unclipped.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
            mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
            mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            a.recycle();
        }
        mMaskPaint.setColor(Color.BLACK);
        // CLEAR makes the paint erase whatever it covers, so the paint colour does not show.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mOval && mCornerRadius <= 0f) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The layer confines the clearing to this view's own pixels, leaving whatever the parent
        // drew underneath.
        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);

        // The mask is everything outside the rounded shape, cleared from the layer.
        mRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        mMaskPath.reset();
        if (mOval) {
            mMaskPath.addOval(mRect, Path.Direction.CW);
        } else {
            mMaskPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // INVERSE_WINDING fills everything outside the shape, so one drawPath clears all four
        // corners.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.restoreToCount(saveCount);
    }
}
