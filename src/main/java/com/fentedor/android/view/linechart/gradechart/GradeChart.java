/*
 * Declares a hellocharts chart view that also exposes a grade touch handler.
 */
package com.fentedor.android.view.linechart.gradechart;

import lecho.lib.hellocharts.view.Chart;

/**
 * Grade chart view interface.
 */
public interface GradeChart extends Chart {
    public GradeChartTouchHandler getGradeTouchHandler();
}
