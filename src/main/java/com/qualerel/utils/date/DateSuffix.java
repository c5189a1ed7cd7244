/*
 * Holds six suffix strings, one for each field from year to second, and turns them into a
 * SimpleDateFormat pattern by appending each field's letters followed by its suffix. A null suffix
 * drops its field entirely, which lets callers build date-only or time-only patterns from the same
 * class. The no-arg constructor gives the yyyy-MM-dd HH:mm:ss layout.
 */
package com.qualerel.utils.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期单位后缀对象，输出用户指定格式<br/>
 * 例如：<br/>
 * 以下日期格式：<strong>2008年01月01日 10时30分55秒</strong>，可以通过如下方法指定:
 * <pre>
 *      【方式1】
 *
 *     DateSuffix formatStyle = new DateSuffix();
 *     formatStyle.setYearSuffix("年");
 *     formatStyle.setMonthSuffix("月");
 *     formatStyle.setDaySuffix("日");
 *     formatStyle.setHourSuffix("时");
 *     formatStyle.setMinuteSuffix("分");
 *     formatStyle.setSecondSuffix("秒");
 *
 *     【方式2】
 *     formatStyle = new DateSuffix("年", "月", "日", "时", "分", "秒");
 *
 *     前后两种方法输入的日期格式是一样的
 * </pre>
 */

public class DateSuffix {

    /**
     * A null suffix leaves that part out of the pattern; a non-null suffix keeps the part even
     * when it adds no characters after it.
     */
    private String yearSuffix;
    private String monthSuffix;
    private String daySuffix;
    private String hourSuffix;
    private String minuteSuffix;
    private String secondSuffix;

    /**
     * 默认日期后缀，参照格式： 2008-01-31 23:59:59
     */
    public DateSuffix() {
        yearSuffix = "-";
        monthSuffix = "-";
        daySuffix = "";
        hourSuffix = ":";
        minuteSuffix = ":";
        secondSuffix = "";
    }

    /**
     * @param yearTag   日期年份后缀（也可用来表示分隔符）
     * @param monthTag  日期月份后缀（也可用来表示分隔符）
     * @param dayTag    日期天数后缀（也可用来表示分隔符）
     * @param hourTag   小时
     * @param minuteTag 分
     * @param secondTag 秒
     */
    public DateSuffix(String yearTag, String monthTag, String dayTag, String hourTag, String minuteTag,
                      String secondTag) {
        // Values are stored as given, nulls included, so passing null for hour, minute and second
        // yields a date-only pattern.
        yearSuffix = yearTag;
        monthSuffix = monthTag;
        daySuffix = dayTag;
        hourSuffix = hourTag;
        minuteSuffix = minuteTag;
        secondSuffix = secondTag;
    }


    /**
     * 产生格式化对象
     */
    public SimpleDateFormat toDateFormat() {
        StringBuilder sb = new StringBuilder();
        // Suffixes go into the pattern unquoted, so they must not contain ASCII letters, which
        // SimpleDateFormat would read as pattern letters.
        if (yearSuffix != null) {
            sb.append("yyyy" + yearSuffix);
        }
        if (monthSuffix != null) {
            sb.append("MM" + monthSuffix);
        }
        // The space between date and time is added only when both a day suffix and an hour suffix
        // are set; the default suffixes trace to yyyy- MM- dd, a space, then HH: mm: ss, giving
        // yyyy-MM-dd HH:mm:ss.
        if (daySuffix != null) {
            sb.append("dd" + daySuffix);
            if (hourSuffix != null) {
                sb.append(" ");
            }
        }
        if (hourSuffix != null) {
            sb.append("HH" + hourSuffix);
        }
        if (minuteSuffix != null) {
            sb.append("mm" + minuteSuffix);
        }
        if (secondSuffix != null) {
            sb.append("ss" + secondSuffix);
        }
        // Each call builds a new formatter in the default locale.
        return new SimpleDateFormat(sb.toString(), Locale.getDefault());
    }

    public String getYearSuffix() {
        return yearSuffix;
    }

    /**
     * Setters only replace the stored suffix; the pattern is rebuilt from the current values on
     * the next toDateFormat call.
     */
    public void setYearSuffix(String yearTag) {
        this.yearSuffix = yearTag;
    }

    public String getMonthSuffix() {
        return monthSuffix;
    }

    public void setMonthSuffix(String monthTag) {
        this.monthSuffix = monthTag;
    }

    public String getDaySuffix() {
        return daySuffix;
    }

    public void setDaySuffix(String dayTag) {
        this.daySuffix = dayTag;
    }

    public String getHourSuffix() {
        return hourSuffix;
    }

    public void setHourSuffix(String hourTag) {
        this.hourSuffix = hourTag;
    }

    public String getMinuteSuffix() {
        return minuteSuffix;
    }

    public void setMinuteSuffix(String minuteTag) {
        this.minuteSuffix = minuteTag;
    }

    public String getSecondSuffix() {
        return secondSuffix;
    }

    public void setSecondSuffix(String secondTag) {
        this.secondSuffix = secondTag;
    }
}
