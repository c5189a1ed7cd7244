/*
 * Holds scores grouped by month: each ProcessMonth has a MonthInfo and a list of ProcessDay, and
 * each day has a DayInfo, a week description, a result type and its ProcessSubject list. Nothing
 * creates the lists, so they are null until assigned.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ProcessSubject;

import java.util.ArrayList;

public class GetStudyProcessRes {

    public ArrayList<ProcessMonth> subjectScoreMonthList;

    public static class ProcessMonth {
        public MonthInfo monthInfo;
        public ArrayList<ProcessDay> dayList;
    }


    public static class ProcessDay {
        public DayInfo dayInfo;
        public String weekDesc;
        public String resultType;
        public ArrayList<ProcessSubject> subjectList;
    }

    public static class DayInfo {
        public String dateWeek;
        public String date;
        public String dateDesc;
    }

    public static class MonthInfo {
        public String monthDesc;
        public String monthValue;
    }
}
