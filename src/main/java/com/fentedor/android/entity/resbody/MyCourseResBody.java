/*
 * Holds course entries with name, image, class number, period and classOpenId; the empty
 * constructor leaves childrenCourseList null.
 */
package com.fentedor.android.entity.resbody;

import java.util.List;

public class MyCourseResBody {
    public List<CourseInfo> childrenCourseList;
    public MyCourseResBody() {

    }
    public static class CourseInfo{
        public String courseName;
        public String imgUrl;
        public String classNumber;
        public String periodOrTime;
        public String classOpenId;
    }
}
