/*
 * Replaces the chart's own value touching with tap-to-nearest selection. The parent
 * ChartTouchHandler still handles zoom and scroll for every event, while a tap is detected here
 * from the down and up positions. On a tap, the code scans every point of every line, converts
 * each x to screen pixels, and selects the point closest to the tap horizontally, ignoring
 * vertical distance. A tap never clears the selection; it either keeps the current point or moves
 * it.
 */
package com.fentedor.android.view.linechart.gradechart;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.List;

import lecho.lib.hellocharts.gesture.ChartTouchHandler;
import lecho.lib.hellocharts.model.ChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.Chart;

/**
 * 成绩图的触摸处理：缩放、拖动照常；点一下图表任意位置，选中横向距离最近的点（不会取消选中）。
 */
public class GradeChartTouchHandler extends ChartTouchHandler {

    /**
     * The up position must be within this many pixels of the down position on both axes for the
     * gesture to count as a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public GradeChartTouchHandler(Context context, Chart chart) {
        super(context, chart);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (!isValueTouchEnabled) {
            // With value touching off, the event goes only to the parent, and taps select nothing.
            return super.handleTouchEvent(event);
        }
        // The parent handles zoom and scroll only; the point is picked here.
        isValueTouchEnabled = false;
        boolean needInvalidate = super.handleTouchEvent(event);
        // The flag is restored right away, so it still reports the configured setting to the next
        // event and to other readers.
        isValueTouchEnabled = true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // selectNearestValue is called first so it runs even when the parent already
                    // asked for a redraw.
                    needInvalidate = selectNearestValue(event.getX()) || needInvalidate;
                }
                break;
            default:
                break;
        }
        return needInvalidate;
    }

    private boolean selectNearestValue(float touchX) {
        ChartData data = chart.getChartData();
        if (!(data instanceof LineChartData)) {
            return false;
        }
        List<Line> lines = ((LineChartData) data).getLines();
        int bestLine = -1;
        int bestIndex = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int l = 0; l < lines.size(); l++) {
            List<PointValue> values = lines.get(l).getValues();
            for (int i = 0; i < values.size(); i++) {
                // computeRawX maps a data x to a screen pixel; only horizontal distance counts.
                float distance = Math.abs(computator.computeRawX(values.get(i).getX()) - touchX);
                // The strict comparison means that on a tie the first line and earliest point win.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestLine = l;
                    bestIndex = i;
                }
            }
        }
        if (bestLine < 0) {
            // No point exists on any line, so the selection is left as it is.
            return false;
        }
        SelectedValue current = chart.getSelectedValue();
        if (current.isSet() && current.getFirstIndex() == bestLine && current.getSecondIndex() == bestIndex) {
            // If the nearest point is already selected, false is returned so the chart is not
            // redrawn for nothing.
            return false;
        }
        chart.selectValue(new SelectedValue(bestLine, bestIndex, SelectedValue.SelectedValueType.LINE));
        return true;
    }
}
