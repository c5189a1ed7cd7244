/*
 * Requests course records for a user and store on one record date.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 课程动态 请求类对象
 */
public class GetCourseRecordListReqBody {

	public String userId;
	public String storeId;
	public String recordDate;
	public String eduVersionNumber = "2.4.0";

}
