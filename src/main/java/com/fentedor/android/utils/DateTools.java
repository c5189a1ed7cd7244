/*
 * Turns a Date into a sortable integer key in yyyyMMdd form, read through the default Calendar.
 */
package com.fentedor.android.utils;

import java.util.Calendar;
import java.util.Date;

public class DateTools {

    /**
     * 日期的整数键 yyyyMMdd，例如 2016-05-01 -> 20160501
     */
    public static int getDateKeyFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so one is added before scaling. Computing year*10000 +
        // month*100 + day keeps the digit groups from overlapping.
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
