package com.fentedor.android.entity.reqbody;

/**
 * 家长请假 请求类对象
 */
public class AskLeaveReq{

	public String userId;//用户Id
	public String userType; //用户类型
	public String storeId; //园区Id
	public String childrenId; // 孩子Id
	public String schedulingId; //当前班次Id
	/**
	 * Defaults to empty, so the reason is never null when left unset.
	 */
	public String content=""; //请假原因
	public String beginTime; //开始时间
	public String endTime;  //结束时间
	public String eduVersionNumber = "2.4.0";

}
