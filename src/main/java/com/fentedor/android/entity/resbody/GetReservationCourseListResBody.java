/*
 * Holds GetHomeStoreResBody.CourseObject entries; the field has no initializer, so the empty list
 * the constructor assigns is kept.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class GetReservationCourseListResBody {

    public GetReservationCourseListResBody() {
        courseList = new ArrayList<GetHomeStoreResBody.CourseObject>();
    }

    public ArrayList<GetHomeStoreResBody.CourseObject> courseList;

}
