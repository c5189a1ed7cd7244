/*
 * Adds nothing to LineChartView: the three constructors only forward to the matching parent
 * constructors, so this chart behaves and is configured exactly like the library view.
 */
package com.fentedor.android.view.linechart;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * 周反馈页的折线图（hellocharts 的 LineChartView）。
 */
public class CustomLineChartView extends LineChartView {

    public CustomLineChartView(Context context) {
        super(context);
    }

    public CustomLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
