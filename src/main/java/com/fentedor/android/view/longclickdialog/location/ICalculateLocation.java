/*
 * Strategy interface mapping a location array, a view and a root view to coordinates.
 */
package com.fentedor.android.view.longclickdialog.location;

import android.view.View;

public interface ICalculateLocation {

    /**
     * 计算dialog显示位置,返回左上角x,y两个坐标
     */
    public int[] calculate(int[] location, View v, View rootView);
}
