package com.fentedor.android.entity.reqbody;

/**
 * 我的课程 我的预约 请求体
 */
public class MyCourseReq {

	/**
	 * Unlike most request bodies in this package, this one carries no eduVersionNumber field.
	 */
	public String storeId;

	/**
	 * 用户Id
	 */
	public String userId;

	public String childrenId;
}
