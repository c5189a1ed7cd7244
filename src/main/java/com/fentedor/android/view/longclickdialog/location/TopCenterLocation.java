/*
 * Computes a popup origin from the pressed view's origin: horizontally centred on the view, with
 * the popup's measured bottom touching the view's top.
 */
package com.fentedor.android.view.longclickdialog.location;

import android.view.View;

/**
 * 提示框显示在被长按视图的正上方、水平居中
 */
public class TopCenterLocation implements ICalculateLocation {

    @Override
    public int[] calculate(int[] location, View v, View rootView) {
        int x = location[0] + v.getWidth() / 2 - rootView.getMeasuredWidth() / 2;
        int y = location[1] - rootView.getMeasuredHeight();
        return new int[]{x, y};
    }
}
