/*
 * Store, user, child and user type fields for fetching the growth record calendar.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 成长档案获取日历请求体
 * 
 */
public class WeekCalendarReq {
	
	public String storeId;
	public String userId;
	public String childrenId;
	public String userType;
	

	/**
	 * 其它参数
	 */
	public String eduVersionNumber = "2.4.0";
}
