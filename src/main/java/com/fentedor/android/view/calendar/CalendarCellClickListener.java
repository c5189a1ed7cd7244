/*
 * Callback interface that receives the chosen date when a calendar cell is picked.
 */
package com.fentedor.android.view.calendar;

import java.util.Calendar;

/**
 * 日历change日期联动，选择日历后回调
 */
public interface CalendarCellClickListener
{
    public void onCellClick(Calendar cal);
}
