/*
 * Hooks that let an implementer customize each calendar cell view and choose between right-angled
 * and rounded cell shapes.
 */
package com.fentedor.android.view.calendar;

import com.fentedor.android.view.calendar.view.CalendarCellView;
import com.fentedor.android.view.calendar.view.MonthCellDescriptor;

public interface CalendarCellLookInterface
{

    // calendar cell特殊化定制
    public void customizeCellFace(CalendarCellView cellimageView, MonthCellDescriptor cell);

    // 可以设置直角形及半圆形外观
    public boolean cellRectange();
}
