/*
 * Holds holiday entries with name, date and type strings; the field initializer makes the list
 * empty rather than null.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class GetHolidayCalendarResBody {
    public ArrayList<HolidayCalendarObject> calendarHolidayList = new ArrayList<>();

    public static class HolidayCalendarObject{
        public String holidayName;
        public String holidayDate;
        public String holidayType;
    }
}
