/*
 * A centered-text day cell for the calendar. It draws a filled shape beneath its text when
 * selected, or an outline when marked as today, and afterwards a small tip string near the
 * top-right corner. CalendarPickerView sets its flags through the setters before it is drawn, and
 * setRectangle chooses between a rectangle and a circle.
 */
package com.fentedor.android.view.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * 日历中的一个日期格。选中时画选中底色（直角矩形或圆形），右上角可画一个小角标（如"休""班"），
 * 角标位置由 xOffset（距右边）和 yOffset（文字基线距顶部）决定，颜色由 setPaintColor 设置。
 */
public class CalendarCellView extends TextView {

    /**
     * xOffset is the distance in px from the right edge to the end of the tip; yOffset is the
     * tip's baseline measured from the top.
     */
    public int xOffset;
    public int yOffset;
    /**
     * Drawn only when non-empty. Assigning this field does not redraw the view, so the caller must
     * invalidate.
     */
    public String tip = "";

    private boolean mSelectable;
    private boolean mCurrentMonth;
    private boolean mToday;
    private boolean mRectangle;

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getResources().getDisplayMetrics()));
        mSelectedPaint.setColor(getResources().getColor(R.color.views_calendar_selected_bg));
        // One dp stroke, used when the today outline is drawn in STROKE style.
        mSelectedPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setCurrentMonth(boolean currentMonth) {
        mCurrentMonth = currentMonth;
    }

    /**
     * 今天（未选中时）画一圈选中色的细边
     */
    public void setToday(boolean today) {
        mToday = today;
        invalidate();
    }

    /**
     * 角标文字的颜色
     */
    public void setPaintColor(int color) {
        mTipPaint.setColor(color);
        invalidate();
    }

    /**
     * true 选中底色为矩形，false 为圆形
     */
    void setRectangle(boolean rectangle) {
        mRectangle = rectangle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected() || mToday) {
            // Selection takes priority over today: a selected cell is filled, and a today-only
            // cell gets an outline.
            mSelectedPaint.setStyle(isSelected() ? Paint.Style.FILL : Paint.Style.STROKE);
            int w = getWidth();
            int h = getHeight();
            if (mRectangle) {
                // The shape is inset by one pixel on each side.
                mRect.set(1, 1, w - 1, h - 1);
                canvas.drawRect(mRect, mSelectedPaint);
            } else {
                // For a 120 by 96 cell, r is 47 and the circle is centered at (60, 48).
                float r = Math.min(w, h) / 2f - 1;
                mRect.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
                canvas.drawOval(mRect, mSelectedPaint);
            }
        }
        // The text is drawn after the background shape, so it appears on top of it.
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(tip)) {
            // Right-aligned: the tip's width is subtracted, so the tip ends xOffset px from the
            // right edge.
            float x = getWidth() - xOffset - mTipPaint.measureText(tip);
            canvas.drawText(tip, x, yOffset, mTipPaint);
        }
    }
}
