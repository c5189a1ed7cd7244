/*
 * Serializable holder for teachers, each with id, name, mobile and image URL; teacherList is null
 * until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTeachersByCourseResBody implements Serializable{

    public ArrayList<CourseTeacherObj> teacherList;

    public static class CourseTeacherObj implements Serializable{
        public String teacherId;
        public String teacherName;
        public String teacherMobile;
        public String imgUrl;
    }
}
