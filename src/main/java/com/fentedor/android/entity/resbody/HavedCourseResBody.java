/*
 * Holds used class entries with time, name, room, showTime and usedNumber strings; the empty
 * constructor leaves studentUsedClass null.
 */
package com.fentedor.android.entity.resbody;

import java.util.List;

public class HavedCourseResBody {
    public List<HavedCouseInfo> studentUsedClass;
    public HavedCourseResBody() {
    }
    public static class HavedCouseInfo{
        public String classBeginTime;
        public String classEndTime;
        public String name;
        public String roomName;
        public String showTime;
        public String usedNumber;
    }
}
