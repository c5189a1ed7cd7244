/*
 * Requests the teachers of one course in a store.
 */
package com.fentedor.android.entity.reqbody;

public class GetTeachersByCourseReqBody {

    public String eduVersionNumber = "2.4.0";
    public String courseId; // 课程Id
    public String storeId; // 园区Id
}
