/*
 * Fields for changing a booking: store, user, user type, course id and course type.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 修改预约请求体
 * 
 */
public class UpdateReservationCourseReqBody {
	public String storeId;
	public String userId;
	public String userType;
	public String courseId;
	public String courseType;

	
	public String eduVersionNumber = "2.4.0";
}
