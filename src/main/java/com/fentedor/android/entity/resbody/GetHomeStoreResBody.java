/*
 * Holds a page of courses for one store: a totalPage string, the store's details and a course list
 * that the constructor creates empty.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHomeStoreResBody{
	
	public String totalPage;
	public GetCourseDetailResBody.StoreInfoObj store;
	public ArrayList<CourseObject> courseList;
	
	public GetHomeStoreResBody(){
		this.courseList = new ArrayList<CourseObject>();
	}
    /**
     * Course entry shared with GetReservationCourseListResBody, which uses it as the element type
     * of its courseList.
     */
    public static class CourseObject implements Serializable{
        public String courseId ;
        public String title ;
        public String subTitle ;
        public String ageRange ;
        public String classSize ;
        public String price ;
        public String unit ;
        public String imageUrl ;
        public String courseType;
        public String storeId;
    }

}
