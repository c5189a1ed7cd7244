/*
 * Builds a SimpleDateFormat pattern from a fixed order of fields (year, month, day, hour, minute,
 * second), each followed by its own suffix. A null suffix drops that field from the pattern. The
 * no-argument constructor keeps the defaults. The full constructor and the setters replace
 * suffixes before toDateFormat is called, and each call builds a new formatter from the current
 * values.
 */
package com.fentedor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateSuffix {

    private String yearSuffix = "-";
    private String monthSuffix = "-";
    private String daySuffix = "";
    private String hourSuffix = ":";
    private String minuteSuffix = ":";
    private String secondSuffix = "";

    public DateSuffix() {
    }

    /**
     * With suffixes "年", "月", "日", "时", "分", "秒" the pattern becomes "yyyy年MM月dd日 HH时mm分ss秒".
     * Non-ASCII letters are copied literally.
     */
    public DateSuffix(String yearSuffix, String monthSuffix, String daySuffix, String hourSuffix, String minuteSuffix, String secondSuffix) {
        this.yearSuffix = yearSuffix;
        this.monthSuffix = monthSuffix;
        this.daySuffix = daySuffix;
        this.hourSuffix = hourSuffix;
        this.minuteSuffix = minuteSuffix;
        this.secondSuffix = secondSuffix;
    }


    /**
     * The defaults give "yyyy-MM-dd HH:mm:ss"; the space comes from the separator added before the
     * hour. Suffixes go in unquoted, so ASCII letters in them are read as pattern letters or
     * rejected.
     */
    public SimpleDateFormat toDateFormat() {
        StringBuilder dateFormatBuilder = new StringBuilder();

        if (yearSuffix != null) {
            dateFormatBuilder.append("yyyy" + yearSuffix);
        }

        if (monthSuffix != null) {
            dateFormatBuilder.append("MM" + monthSuffix);
        }

        if (daySuffix != null) {
            // The space is added only when both the day and the hour appear.
            dateFormatBuilder.append("dd" + daySuffix);

            if (hourSuffix != null) {
                dateFormatBuilder.append(" ");
            }
        }

        if (hourSuffix != null) {
            dateFormatBuilder.append("HH" + hourSuffix);
        }

        // Example: minute suffix "" and second suffix null give "yyyy-MM-dd HH:mm".
        if (minuteSuffix != null) {
            dateFormatBuilder.append("mm" + minuteSuffix);
        }

        if (secondSuffix != null) {
            dateFormatBuilder.append("ss" + secondSuffix);
        }

        // The default locale sets localized names and digits; a new formatter comes back on each
        // call.
        return new SimpleDateFormat(dateFormatBuilder.toString(), Locale.getDefault());
    }

    public String getYearSuffix() {
        return yearSuffix;
    }

    public void setYearSuffix(String yearSuffix) {
        this.yearSuffix = yearSuffix;
    }

    public String getMonthSuffix() {
        return monthSuffix;
    }

    public void setMonthSuffix(String monthSuffix) {
        this.monthSuffix = monthSuffix;
    }

    public String getDaySuffix() {
        return daySuffix;
    }

    public void setDaySuffix(String daySuffix) {
        this.daySuffix = daySuffix;
    }

    public String getHourSuffix() {
        return hourSuffix;
    }

    public void setHourSuffix(String hourSuffix) {
        this.hourSuffix = hourSuffix;
    }

    public String getMinuteSuffix() {
        return minuteSuffix;
    }

    public void setMinuteSuffix(String minuteSuffix) {
        this.minuteSuffix = minuteSuffix;
    }

    public String getSecondSuffix() {
        return secondSuffix;
    }

    public void setSecondSuffix(String secondSuffix) {
        this.secondSuffix = secondSuffix;
    }
}
