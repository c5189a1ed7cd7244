/*
 * Holds weeks grouped by month: each WeekOfMonth has month and year values, their descriptions and
 * a list of ChildrenWeekInfoRes.WeekDate.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class WeekCalendarRes {

    public ArrayList<WeekOfMonth> weekOfMonthList;

    public static class WeekOfMonth {
        public String month;
        public String monthDesc;
        public String year;
        public String yearDesc;
        public ArrayList<ChildrenWeekInfoRes.WeekDate> weekList;


        /**
         * Compares only the four month and year strings and ignores weekList; a null or
         * non-WeekOfMonth argument gives false. This instance's four fields must be non-null,
         * since equals is called on them. hashCode is not overridden, so equal instances usually
         * hash differently: List.contains works, hash-based sets do not.
         */
        @Override
        public boolean equals(Object o) {
            if(!(o instanceof WeekOfMonth)){
                return false;
            }

            if(!month.equals(((WeekOfMonth) o).month)){
                return false;
            }
            if(!monthDesc.equals(((WeekOfMonth) o).monthDesc)){
                return false;
            }
            if(!year.equals(((WeekOfMonth) o).year)){
                return false;
            }
            if(!yearDesc.equals(((WeekOfMonth) o).yearDesc)){
                return false;
            }
            return true;
        }
    }
}
