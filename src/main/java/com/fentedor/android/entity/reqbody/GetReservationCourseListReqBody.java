/*
 * Lists the courses reserved by a user, identified by user, user type and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取家长或者老师预约的课程
 */
public class GetReservationCourseListReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型
    public String eduVersionNumber = "2.4.0";

}
