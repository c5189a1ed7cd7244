/*
 * Fields for booking a course: contact phone, child name and child age as strings, plus the store,
 * user and course ids.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 保存预约请求体
 * 
 */
public class SaveReservationCourseReqBody {
	public String storeId;
	public String userId;
	public String userType;
	public String childrenName;
	public String childrenAge;
	public String contactPhoneNumber;
	public String courseId;
	
	public String eduVersionNumber = "2.4.0";
}
