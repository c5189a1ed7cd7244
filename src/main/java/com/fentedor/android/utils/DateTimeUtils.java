/*
 * Shifts yyyy-MM-dd strings by whole days or months and compares them, building on the parent
 * class's parsing and formatting. Every shift goes through addToDate, which parses the string to a
 * Calendar, adds to one field and formats the result back without time.
 */
package com.fentedor.android.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：解析/格式化沿用 com.qualerel.utils.date.DateTimeUtils，这里补充按天、按月前后移动与比较。
 * 日期字符串均为 yyyy-MM-dd，"今天"取服务器校正后的时间（DateGetter）。
 */
public class DateTimeUtils extends com.qualerel.utils.date.DateTimeUtils {

    /**
     * 今天，例如 "2016-05-01"
     */
    public static String getToday() {
        return formatWithoutTime(DateGetter.getInstance().get());
    }

    /**
     * 前一天，例如 "2016-05-01" -> "2016-04-30"
     */
    public static String getFrontDate(String date) {
        return addToDate(date, Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * 后一天，例如 "2016-04-30" -> "2016-05-01"
     */
    public static String getBehindDate(String date) {
        return addToDate(date, Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 一个月后的同一天，例如 "2016-05-01" -> "2016-06-01"（"2016-01-31" -> "2016-02-29"）
     */
    public static String getBehindMonthDate(String date) {
        return addToDate(date, Calendar.MONTH, 1);
    }

    /**
     * 一个月前的同一天，例如 "2016-05-01" -> "2016-04-01"（"2016-03-31" -> "2016-02-29"）
     */
    public static String gePreviousMothDate(String date) {
        return addToDate(date, Calendar.MONTH, -1);
    }

    /**
     * date 是否早于 compareDate（同一天为 false）
     */
    public static boolean isBeforeValid(String date, String compareDate) {
        return parseFromDateOnly(date).before(parseFromDateOnly(compareDate));
    }

    /**
     * date 是否晚于 compareDate（同一天为 false）
     */
    public static boolean isAfterValid(String date, String compareDate) {
        return parseFromDateOnly(date).after(parseFromDateOnly(compareDate));
    }

    /**
     * Starts from a Calendar in the default zone and locale, then replaces its time with the
     * parsed date.
     */
    public static Calendar convertStringToCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseFromDateOnly(date));
        return calendar;
    }

    private static String addToDate(String date, int field, int amount) {
        // Calendar.add rolls over into larger fields. Adding -1 day to the first of a month lands
        // on the previous month's last day, and a month shift clamps the day to the target month's
        // length.
        Calendar calendar = convertStringToCalendar(date);
        calendar.add(field, amount);
        Date result = calendar.getTime();
        return formatWithoutTime(result);
    }
}
