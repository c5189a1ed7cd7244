package com.fentedor.android.view.longclickdialog;

import com.fentedor.android.view.longclickdialog.location.ICalculateLocation;
import com.fentedor.android.view.longclickdialog.location.TopCenterLocation;

/**
 * 长按提示框相对被长按视图的位置
 */
public enum Location {

    /**
     * Each constant carries the ICalculateLocation that PromptViewHelper calls to turn the
     * anchor's screen position and sizes into popup coordinates.
     */
    TOP_CENTER(new TopCenterLocation());

    final ICalculateLocation calculateLocation;

    Location(ICalculateLocation calculateLocation) {
        this.calculateLocation = calculateLocation;
    }
}
