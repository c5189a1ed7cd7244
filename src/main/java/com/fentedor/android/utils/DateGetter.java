/*
 * Keeps one process-wide offset between server time and the device clock. setServerTime records
 * the offset, and later reads add it to local time. Until a positive server time has been set, the
 * offset counts as 0, so local time is returned unchanged.
 */
package com.fentedor.android.utils;

import java.util.Calendar;
import java.util.Date;

public final class DateGetter {

    private long mDelta = -1;
    private long mLastServerTime = -1;

    public static DateGetter getInstance() {
        return Singleton.GETTER;
    }

    private DateGetter() {
    }

    public void setServerTime(long serverTime) {
        mLastServerTime = serverTime;
        // Server minus local: a server clock 5,000 ms ahead gives delta 5000.
        mDelta = mLastServerTime - System.currentTimeMillis();

        LogCat.printf("DateGetter", "Got server-time {%s} , local-time {%s} , delta {%s} ", mLastServerTime, System.currentTimeMillis(), mDelta);
    }

    public long delta() {
        return ensureValid()
                ? mDelta
                : 0;
    }

    public Date get() {
        return get(System.currentTimeMillis());
    }

    /**
     * Shifts any local timestamp by the offset, not only the current time.
     */
    public Date get(long date) {
        return new Date(delta() + date);
    }


    public long timeMillis() {
        return System.currentTimeMillis() + delta();
    }

    public Calendar calendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis());
        return cal;
    }


    /**
     * A server time of 0 or below counts as never set.
     */
    private boolean ensureValid() {
        return mLastServerTime > 0;
    }


    /**
     * Holder class: the JVM creates GETTER on first use of getInstance.
     */
    private static class Singleton {

        private static final DateGetter GETTER = new DateGetter();
    }

}
