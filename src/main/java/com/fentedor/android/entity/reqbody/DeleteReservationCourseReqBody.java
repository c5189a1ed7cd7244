/*
 * Identifies a reserved course to delete by its course id, together with the store, user and user
 * type.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 删除预约课程
 */
public class DeleteReservationCourseReqBody {
    public String storeId; //园区id
    public String userId;//	用户id
    public String userType;//	用户类型
    public String courseId; //	课程id
    public String eduVersionNumber = "2.4.0";
}
