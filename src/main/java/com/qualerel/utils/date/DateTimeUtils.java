/*
 * Converts between date strings, Date values and Calendar values using fixed SimpleDateFormat
 * patterns held as shared static formatters. It also computes day differences, formats durations
 * and tests whether a time is today or in the current week. When no date is given or parsing
 * fails, it falls back to DateGetter's server-corrected current time, and the calendars it creates
 * come from DateGetter.calendar. Custom layouts go through DateSuffix.toDateFormat, and duration
 * text is assembled from styled pieces with StringFormatBuilder.
 */
package com.qualerel.utils.date;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.qualerel.utils.string.style.StringFormatBuilder;
import com.qualerel.utils.string.style.StyleString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换方式
 */

public class DateTimeUtils {

    private static final String TAG = "DateTimeUtils";

    /**
     * One shared formatter per pattern is reused by every call; the string helpers below depend on
     * these exact patterns, for example parseFromDatetime expects yyyy-MM-dd HH:mm:ss.
     */
    private static final SimpleDateFormat FORMAT_STAND_DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_DT_NO_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_DATE_ONLY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_TIME_ONLY = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_TIME_NO_SECOND = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_WEEK = new SimpleDateFormat("EEEE", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_SHORT_WEEK = new SimpleDateFormat("EE", Locale.getDefault());

    /**
     * 把标准时间格式日期转换为可编辑日期格式
     *
     * @param standDatetime 标准时间对象
     * @return 可编辑日期
     */
    public static Date parseFromDatetime(String standDatetime) {
        try {
            // Input that does not match the pattern returns the corrected current time instead of
            // throwing, so callers cannot tell bad input from the present moment.
            return  FORMAT_STAND_DT.parse(standDatetime);
        } catch (ParseException e) {
            // 解析失败时使用当前时间
        }
        return DateGetter.getInstance().get();
    }

    /**
     * 获取日期
     *
     * @param dateOnly 日期字符串
     * @return date
     */
    public static Date parseFromDateOnly(String dateOnly) {
        try {
            // Parsing stops after the day, so a full datetime string is also accepted and its time
            // part is ignored.
            return FORMAT_DATE_ONLY.parse(dateOnly);
        } catch (ParseException e) {
            // 解析失败时使用当前时间
        }
        return DateGetter.getInstance().get();
    }

    /**
     * 把标准时间格式日期（不带秒）转换为可编辑日期格式
     *
     * @param datetimeWithoutSecond 不带秒数的时间字符串
     * @return 可编辑日期
     */
    public static Date parseFromDatetimeNoSecond(String datetimeWithoutSecond) {
        try {
            return FORMAT_DT_NO_SECOND.parse(datetimeWithoutSecond);
        } catch (ParseException e) {
            // 解析失败时使用当前时间
        }
        return DateGetter.getInstance().get();
    }

    /**
     * 获取星期
     * @param date 日期对象
     * @param isShort 是否短日期
     * @return 星期
     */
    public static String getWeek(Date date, boolean isShort) {
        // isShort chooses the EE pattern over EEEE; both follow the default locale, so the text
        // changes with it.
        if (isShort) {
            return FORMAT_SHORT_WEEK.format(date);
        }
        return FORMAT_WEEK.format(date);
    }

    /**
     * 获取星期几
     *
     * @param datetime 标准时间
     * @param isShort 是否需要显示为短时间
     * @return 星期
     */
    public static String getWeek(String datetime, boolean isShort) {
        // An unparseable string falls back to the current time, so in that case the result is
        // today's weekday.
        Date date = parseFromDatetime(datetime);
        return getWeek(date, isShort);
    }

    /**
     * 返回带秒数的标准日期格式<br/>
     * 格式：yyyy-MM-dd HH:mm:ss
     *
     * @param date 时间
     * @return 时间字符串
     */
    public static String formatDatetime(Date date) {
        // A null date stands for now, as given by DateGetter.
        if (date == null) {
            date = DateGetter.getInstance().get();
        }
        return FORMAT_STAND_DT.format(date);
    }

    /**
     * 格式化日期时间
     * @param date 日期
     * @param hasSecond 是否需要展示秒
     * @return 格式化后的文本
     */
    public static String formatDatetime(Date date, boolean hasSecond) {
        // Now is substituted for a null date only when seconds are requested; the HH:mm branch
        // passes the date straight to its formatter.
        if (hasSecond) {
            if (date == null) {
                date = DateGetter.getInstance().get();
            }
            return formatDatetime(date);
        }
        return FORMAT_DT_NO_SECOND.format(date);
    }

    public static String formatWithoutDate(Date date, boolean hasSecond) {
        if(hasSecond) {
            return FORMAT_TIME_ONLY.format(date);
        }
        return FORMAT_TIME_NO_SECOND.format(date);
    }

    public static String formatWithoutTime(Date date) {
        return FORMAT_DATE_ONLY.format(date);
    }

    /**
     * 指定日期格式单位，输出日期：<br/>
     *
     * @param date      日期
     * @param dateStyle 格式单位
     * @return 日期格式化后的字符串
     */
    public static String formatDatetime(Date date, DateSuffix dateStyle) {
        // A missing DateSuffix raises a RuntimeException instead of falling back to a default
        // layout.
        if (null == dateStyle) {
            throw new RuntimeException("No datetime unit supplied.");
        }
        return dateStyle.toDateFormat().format(date);
    }

    /**
     * 指定日期格式单位，输出日期：<br/>
     *
     * @param standDateTime 时间对象（标准日期格式）
     * @param dateStyle     格式单位
     * @return 日期格式化后的字符串
     */
    public static String formatDatetime(String standDateTime, DateSuffix dateStyle) {
        if (null == dateStyle) {
            throw new RuntimeException("No datetime suffix supplied.");

        }
        // The string is first parsed as yyyy-MM-dd HH:mm:ss, so bad input is formatted as the
        // current time.
        return dateStyle.toDateFormat().format(parseFromDatetime(standDateTime));
    }

    /**
     * 获取两个时间间的相隔天数（按毫秒差计算）
     *
     * @param from 最小日期
     * @param to   最大日期
     * @return 相隔天数
     */
    public static int getDateTimeBetweenDays(Calendar from, Calendar to) {
        // Whole days come from the raw millisecond difference, truncated toward zero: from 10:00
        // to 09:00 the next day is 23 hours, which gives 0.
        return (int) ((to.getTimeInMillis() - from.getTimeInMillis()) / DAY_UNIT);
    }

    public static int getDateTimeBetweenDays2(Calendar from, Calendar to) {
        // Both calendars are cloned before clearTime, which changes its argument, so the caller's
        // objects stay unchanged.
        to = clearTime((Calendar) to.clone());
        long toTime = to.getTimeInMillis();
        from = clearTime((Calendar) from.clone());
        long fromTime = from.getTimeInMillis();
        // Counting midnight to midnight and rounding absorbs a one-hour daylight-saving shift: 23
        // hours is 0.958 days, which rounds to 1, where plain division would give 0.
        return (int) Math.round((toTime - fromTime) / (double) DAY_UNIT);
    }

    /**
     * 获取当前时间，以yyyy-MM-dd HH:mm:ss的格式
     *
     * @return 时间字符串
     */
    public static String getNowDateAsString() {
        Date nowDate = DateGetter.getInstance().get();
        return FORMAT_STAND_DT.format(nowDate);
    }

    public static Spanned formatTimeDuration(Context context, long duration) {
        return formatTimeDuration(context, duration, -1, -1);
    }

    /**
     * 格式化显示时间，决定如下图显示：<br/>
     * <ul>
     * <li>时间：<strong>89598000</strong></li>
     * <li>显示：<strong>01天00小时53分钟18秒</strong></li>
     * </ul>
     *
     * @param duration Miliseconds
     * @return 格式化后的时间字符串
     */
    public static Spanned formatTimeDuration(Context context, long duration, final int styleForDigit, final int styleForUnit) {

        long day, hour, minute, second;
        // Each unit is its total count minus the larger units already taken: 89,598,000 ms gives
        // day 1, hour 24-24=0, minute 1493-1440=53, and second 89598-86400-3180=18.
        day = duration / DAY_UNIT;
        hour = duration / HOUR_UNIT - day * 24;
        minute = duration / MINUTE_UNIT - day * 24 * 60 - hour * 60;
        second = duration / SECOND_UNIT - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
        StringFormatBuilder build = new StringFormatBuilder();
        // Leading zero units are skipped, but once a unit is shown every smaller unit follows,
        // padded to 00 when zero: 3,600,000 ms gives 01小时00分钟00秒, 5,000 ms gives only 05秒, and 0
        // ms gives empty text.
        boolean hasPrevDay = false, hasPrevHour = false, hasPrevMinute = false;
        // 天
        if (day > 0) {
            build.append(new StyleString(context, String.format(Locale.getDefault(), "%02d", day)).setForegroundColor(styleForDigit));
            build.append(new StyleString(context, "天").setForegroundColor(styleForUnit));
            hasPrevDay = true;
        }

        // 小时
        if (hour > 0) {
            build.append(new StyleString(context, String.format(Locale.getDefault(), "%02d", hour)).setForegroundColor(styleForDigit));
            build.append(new StyleString(context, "小时").setForegroundColor(styleForUnit));
            hasPrevHour = true;
        } else {
            if (hasPrevDay) {
                build.append(new StyleString(context, "00").setForegroundColor(styleForDigit));
                build.append(new StyleString(context, "小时").setForegroundColor(styleForUnit));
                hasPrevHour = true;
            }
        }

        // 分钟
        if (minute > 0) {
            build.append(new StyleString(context, String.format(Locale.getDefault(), "%02d", minute)).setForegroundColor(styleForDigit));
            build.append(new StyleString(context, "分钟").setForegroundColor(styleForUnit));
            hasPrevMinute = true;
        } else {
            if (hasPrevHour) {
                build.append(new StyleString(context, "00").setForegroundColor(styleForDigit));
                build.append(new StyleString(context, "分钟").setForegroundColor(styleForUnit));
                hasPrevMinute = true;
            }
        }

        // 秒
        if (second > 0) {
            build.append(new StyleString(context,           String.format("%02d", second)).setForegroundColor(styleForDigit));
            build.append(new StyleString(context, "秒").setForegroundColor(styleForUnit));
        } else {
            if (hasPrevMinute) {
                build.append(new StyleString(context, "00").setForegroundColor(styleForDigit));
                build.append(new StyleString(context, "秒").setForegroundColor(styleForUnit));
            }
        }
        return build.build();
    }

    /* 以下设置时间的转换功能 */
    public static final long SECOND_UNIT = 1000L;       // 一秒

    public static final long MINUTE_UNIT = 60000L;      // 一分钟

    public static final long HOUR_UNIT = 3600000L;      // 一小时

    public static final long DAY_UNIT = 86400000L;      // 一天



    /**
     * 时分秒归零,此函数会直接修改原数据
     *
     * @param calendar Calendar
     * @return Calendar
     */
    public static Calendar clearTime(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        // The calendar is changed in place and returned, so a caller that needs the original value
        // must clone it first, as getDateTimeBetweenDays2 does.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Date clearTime(Date date) {
        if (date == null) {
            return null;
        }
        // DateGetter only supplies a Calendar in the default zone; setTime then replaces its
        // value, so the server offset does not affect the result.
        Calendar calendar = DateGetter.getInstance().calendar();
        calendar.setTime(date);
        calendar = clearTime(calendar);
        calendar.getTime();
        return calendar.getTime();
    }

    /**
     * 时分秒归零
     *
     * @param date 日期
     * @return 只含日期的字符串（yyyy-MM-dd）
     */
    public static String clearTime(String date) {

        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Null suffixes for the time parts build the pattern yyyy-MM-dd, so a standard datetime
        // string comes back cut to its date, and an unparseable one comes back as today's date.
        DateSuffix suffix = new DateSuffix("-", "-", "", null, null, null);
        return formatDatetime(date, suffix);
    }

    /**
     * 年月日归零,此函数会直接修改原数据
     *
     * @param calendar Calendar
     * @return Calendar
     */
    public static Calendar clearDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        // year归零
        calendar.set(Calendar.YEAR, 0);
        // month归零
        calendar.set(Calendar.MONTH, 0);
        // day归零
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        return calendar;
    }

    public static Date clearDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = DateGetter.getInstance().calendar();
        calendar.setTime(date);
        return (clearDate(calendar)).getTime();
    }

    /**
     * 年月日归零(yyyy-MM-dd cut)
     *
     * @param datetime    日期对象
     * @param hasSecond 是否包含秒
     * @return 时分秒
     */
    public static String clearDate(String datetime, boolean hasSecond) {
        if (hasSecond) {
            // The year, month and day suffixes are null, so the patterns are HH:mm:ss and HH:mm,
            // and input ending in 23:59:59 gives 23:59:59 or 23:59.
            DateSuffix suffix = new DateSuffix(null, null, null, ":", ":", "");
            return formatDatetime(datetime, suffix);
        } else {
            DateSuffix suffix = new DateSuffix(null, null, null, ":", "", null);
            return formatDatetime(datetime, suffix);
        }
    }

    /**
     * 根据时间判断是否为今天
     *
     * @param when 时间的毫秒数
     * @return 是否为今天
     */
    public static boolean isToday(long when) {
        // Both calendars come from DateGetter, so today is the server-corrected now, and both are
        // compared field by field in the same default time zone.
        Calendar today = DateGetter.getInstance().calendar();
        Calendar target = DateGetter.getInstance().calendar();
        target.setTimeInMillis(when);

        return today.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == target.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns true when both times share a week number and lie less than seven days apart; the
     * seven-day bound stops the same week number in two consecutive years from matching.
     */
    public static boolean inWeek(long when) {
        Calendar today = DateGetter.getInstance().calendar();
        Calendar target = DateGetter.getInstance().calendar();
        target.setTimeInMillis(when);


        // A Sunday is moved back one day, so that with weeks starting on Sunday or on Monday it
        // counts with the six days before it.
        if(today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            today.add(Calendar.DAY_OF_MONTH, -1);
        }
        if(target.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            target.add(Calendar.DAY_OF_MONTH, -1);
        }


        // Week numbers are compared, and the dates must lie less than seven days apart.
        return today.get(Calendar.WEEK_OF_YEAR) == target.get(Calendar.WEEK_OF_YEAR)
                && Math.abs(today.getTimeInMillis() - target.getTimeInMillis()) < 7 * DAY_UNIT;
    }
}
