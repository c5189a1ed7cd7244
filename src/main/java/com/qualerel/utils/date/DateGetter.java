/*
 * Keeps one process-wide offset between a server clock and the local clock, and applies it to
 * every time it returns. Until setServerTime has stored a positive server time, the offset reads
 * as 0 and every getter returns plain local time.
 */
package com.qualerel.utils.date;

import com.qualerel.utils.LogCat;

import java.util.Calendar;
import java.util.Date;

/**
 * 获取当前日期时间，按服务器时间校正本地时间。
 */
public final class DateGetter {


    /**
     * 记录上次服务器返回的时间
     */
    private long mLastServerTime = -1;


    /**
     * 本地时间与服务器时间的差值
     */
    private long mDelta = -1;


    private DateGetter() {

    }


    public static DateGetter getInstance() {
        return Singleton.GETTER;
    }


    public void setServerTime(long serverTime) {
        mLastServerTime = serverTime;
        // The delta is server time minus local time: a server time of 1,000,500 with a local time
        // of 1,000,000 gives 500, so later local readings are shifted forward by 500 ms.
        mDelta = mLastServerTime - System.currentTimeMillis();
        LogCat.printf("DateGetter","Got server-time {%s} , local-time {%s} , delta {%s} ",mLastServerTime,System.currentTimeMillis(),mDelta);
    }

    public long delta() {
        if (!ensureValid()) {
            //找不到差值，保守起见，采用默认值
            return 0;
        }
        return mDelta;
    }


    /**
     * 校正时间差异后的当前时间
     *
     * @return 矫正后的日期
     */
    public Date get() {
        return get(System.currentTimeMillis());
    }

    /**
     * 按服务器时间差校正给定时间
     */
    public Date get(long millis) {
        long delta = delta();
        return new Date(millis + delta);
    }


    public long timeMillis() {
        return System.currentTimeMillis() + delta();
    }

    public Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis());
        return calendar;
    }

    /**
     * Holder-class idiom: the instance is created on first use of getInstance, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        private static final DateGetter GETTER = new DateGetter();
    }


    private boolean ensureValid() {
        return mLastServerTime > 0;
    }

}
