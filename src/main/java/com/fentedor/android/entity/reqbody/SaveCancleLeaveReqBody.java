/*
 * Identifies the leave record to cancel, along with the store, user and child it belongs to.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 保存取消请假信息
 * 
 */
public class SaveCancleLeaveReqBody {

	public String storeId;
	public String userId;
	public String childrenId;
	public String leaveRecordId;

}
