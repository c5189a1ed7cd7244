/*
 * Draws a ring progress indicator: a full circle in the background color, a foreground arc
 * starting at twelve o'clock, and a centered percentage or "--" label. setProgress stores the
 * target and converts it to an end angle. startAnim resets the arc to zero, and each onDraw then
 * grows it by 10 degrees and calls invalidate until the end angle is reached. The arc only changes
 * through this animation, so setProgress has to come before startAnim.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fentedor.android.R;
import com.fentedor.android.utils.DimenUtils;

/**
 * 圆形进度条
 */
public class RingProgressBar extends View
{
    private static final int DEFAULT_PROGRESS_BACKGROUND_COLOR = 0xfff5f5f5;// 灰
    private static final int DEFAULT_PROGRESS_FOREGROUND_COLOR = 0xff89e0ff;

    private Paint mPaint = new Paint();
    private Paint mTextPaint = new Paint();

    private int mProgressBackgroundColor;
    private int mProgressForegroundColor;
    private int mRadius;
    private int mProgressWidth;

    private RectF rectF;

    /**
     * When false, onDraw shows "--" in the disabled color instead of the percentage; setValid does
     * not redraw, so the change appears on the next draw.
     */
    private boolean mIsValid = true;

    private int progress;

    private float sweepAngle;
    private float endAngle;
    private boolean mIsStartAnim;
    /**
     * Percentage printed in the label; it follows the animated sweep angle and is replaced by the
     * exact progress when the animation ends.
     */
    private int progressDraw;

    public RingProgressBar(Context context)
    {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        //防锯齿
        mPaint.setAntiAlias(true);
        //防抖动（图像更精确）
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);

        // Attributes are read by index in styleable order: background color, foreground color,
        // radius and stroke width. Radius and width fall back to 33dp and 2.5dp converted to
        // pixels.
        mProgressBackgroundColor = ta.getColor(0, DEFAULT_PROGRESS_BACKGROUND_COLOR);
        mProgressForegroundColor = ta.getColor(1, DEFAULT_PROGRESS_FOREGROUND_COLOR);
        mRadius = ta.getInt(2, DimenUtils.dip2px(context, 33f));
        mProgressWidth = ta.getInt(3, DimenUtils.dip2px(context, 2.5f));
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // The arc bounds are centered on the origin because onDraw first translates the canvas to
        // the view's center.
        rectF = new RectF(-mRadius, -mRadius, mRadius, mRadius);

        ta.recycle();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DimenUtils.sp2px(getContext(), 20F));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 重新计算控件的宽高
        setMeasuredDimension(mRadius * 2 + mProgressWidth, mRadius * 2 + mProgressWidth);
    }

    public void setValid(boolean isValid)
    {
        mIsValid = isValid;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        canvas.save();
        // Shifting by the radius plus half the stroke puts the center where the stroke's outer
        // edge touches the view border.
        canvas.translate(mRadius + mProgressWidth / 2, mRadius + mProgressWidth / 2);

        //设置灰色背景
        mPaint.setColor(mProgressBackgroundColor);
        canvas.drawCircle(0, 0, mRadius, mPaint);

        //画进度圈
        //设置画笔颜色
        mPaint.setColor(mProgressForegroundColor);
        //绘制圆弧
        canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);

        String progressText;
        if (mIsValid)
        {
            progressText = progressDraw + "%";
        }
        else
        {
            progressText = "--";
        }
        // ascent is negative, so this sum is minus the glyph extent, and drawing at minus half of
        // it centers the text vertically. With ascent -20 and descent 5 the baseline is at 7.5.
        float progressTextHeight = mTextPaint.descent() + mTextPaint.ascent();
        float progressTextWidth = mTextPaint.measureText(progressText);
        mTextPaint.setColor(mIsValid ? getResources().getColor(R.color.main_secondary) : getResources().getColor(R.color.main_disable));
        canvas.drawText(progressText, -progressTextWidth / 2, -progressTextHeight / 2, mTextPaint);

        canvas.restore();
        if (mIsStartAnim)
        {
            sweepAngle += 10f;
            // The cast applies to sweepAngle before the multiplication, so at 90 degrees this
            // gives 9000 / 360 = 25.
            progressDraw = (int) sweepAngle * 100 / 360;
            // The last step may overshoot the end angle, so the sweep is clamped and the label is
            // set to the exact progress. With an endAngle of 0 the first frame already stops.
            if (sweepAngle >= endAngle)
            {
                sweepAngle = endAngle;
                progressDraw = progress;
                mIsStartAnim = false;
            }
            // Requesting another draw from inside onDraw is what drives the animation frames.
            invalidate();
        }
    }

    public void startAnim()
    {
        mIsStartAnim = true;
        sweepAngle = 0;
        progressDraw = 0;
        invalidate();
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        // Converts percent to degrees, so 75 becomes 270. The arc is not redrawn to this angle
        // until startAnim runs.
        endAngle = progress * 1.0f / 100 * 360;
        invalidate();
    }
}
