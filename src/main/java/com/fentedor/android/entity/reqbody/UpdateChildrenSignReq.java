package com.fentedor.android.entity.reqbody;

/**
 * 更新孩子接送状态
 * 
 */
public class UpdateChildrenSignReq {

	public String storeId;

	public String userId;

	/**
	 * A single string field despite the plural name; this class does no splitting or joining of
	 * ids.
	 */
	public String childrenIds;
	
	/**
	 * 操作标识 1：确认接送 2：取消接送 3：教师手动签到 
		4：班级之家签到；4:手动修改摆渡车状态 5：老师确认送达 6：确认上车
	 */
	public String flag;
	public String receiveType;
	
	public String entityName;
	
	public String classOpenId;
	
	public String eduVersionNumber = "2.4.0";
}
