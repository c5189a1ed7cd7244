/*
 * A line chart whose setChangeValue swaps the library's touch handler for a
 * GradeChartTouchHandler, copying over the zoom, scroll and value touch and selection settings so
 * that only tapping behaves differently. Until setChangeValue is called, the chart uses the
 * parent's handler and getGradeTouchHandler returns null.
 */
package com.fentedor.android.view.linechart.gradechart;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * 学习过程成绩折线图。setChangeValue 之后，点击图表即切换到最近的点（选中点始终存在）。
 */
public class GradeLineChartView extends LineChartView implements GradeChart {

    private GradeChartTouchHandler mGradeTouchHandler;

    public GradeLineChartView(Context context) {
        super(context);
    }

    public GradeLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 换用成绩图的触摸处理，沿用当前的缩放、拖动和选点设置
     */
    public void setChangeValue() {
        // Repeat calls do nothing while this handler is installed; if touchHandler was replaced by
        // other code, a new handler is built.
        if (mGradeTouchHandler != null && touchHandler == mGradeTouchHandler) {
            return;
        }
        mGradeTouchHandler = new GradeChartTouchHandler(getContext(), this);
        // The settings are copied once, from whatever handler is current at the time of the call.
        mGradeTouchHandler.setZoomEnabled(touchHandler.isZoomEnabled());
        mGradeTouchHandler.setZoomType(touchHandler.getZoomType());
        mGradeTouchHandler.setScrollEnabled(touchHandler.isScrollEnabled());
        mGradeTouchHandler.setValueTouchEnabled(touchHandler.isValueTouchEnabled());
        mGradeTouchHandler.setValueSelectionEnabled(touchHandler.isValueSelectionEnabled());
        touchHandler = mGradeTouchHandler;
    }

    @Override
    public GradeChartTouchHandler getGradeTouchHandler() {
        return mGradeTouchHandler;
    }
}
