/*
 * Holds the display state of one day cell in a month grid: the date, its day-of-month number, and
 * flags for current month, selectable, today and weekend, all fixed at construction. It also holds
 * a selected flag and a holiday type, which can change afterwards. The constructor and setSelected
 * are package-private, so only code in this package creates cells or changes their selection.
 */
package com.fentedor.android.view.calendar.view;

import java.util.Date;

/**
 * 日历中一个日期格的数据：日期、几号、是否本月/可选/选中/今天/周末，以及节假日类型（0 无，1 休，2 班）。
 */
public class MonthCellDescriptor {

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isToday;
    private boolean isSelected;
    public final boolean isWeekend;
    /**
     * Not set by the constructor, so every cell starts at 0 until setType is called.
     */
    private int type;

    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
                        boolean today, boolean weekend, int value) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.isWeekend = weekend;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    /**
     * 几号
     */
    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isToday() {
        return isToday;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
