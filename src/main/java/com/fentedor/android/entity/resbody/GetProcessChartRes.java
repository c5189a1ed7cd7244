/*
 * Holds score charts at three levels: weekScoreList entries are keyed by a DayInfo, monthScoreList
 * entries by a weekDesc string, and termScoreList entries by a MonthInfo. Each entry also carries
 * valid, resultType and scorePercent strings and a ProcessSubject list. Nothing creates the lists,
 * so each stays null until assigned.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ProcessSubject;

import java.util.ArrayList;

public class GetProcessChartRes {

    public ArrayList<WeekChart> weekScoreList;
    public ArrayList<MonthChart> monthScoreList;
    public ArrayList<TermChart> termScoreList;
    public static class WeekChart {
        public DayInfo dayInfo;
        public String valid;
        public String resultType;
        public String scorePercent;
        public ArrayList<ProcessSubject> subjectList;
    }
    public static class MonthChart {
        public String weekDesc;
        public String valid;
        public String resultType;
        public String scorePercent;
        public ArrayList<ProcessSubject> subjectList;
    }
    public static class TermChart {
        public MonthInfo monthInfo;
        public String valid;
        public String resultType;
        public String scorePercent;
        public ArrayList<ProcessSubject> subjectList;
    }
    public static class DayInfo {
        public String dateWeek;
        public String date;
        public String dateDesc;
    }
    /**
     * Distinct from GetStudyProcessRes.MonthInfo, which names its second field monthValue rather
     * than monthNumber.
     */
    public static class MonthInfo {
        public String monthDesc;
        public String monthNumber;
    }
}
