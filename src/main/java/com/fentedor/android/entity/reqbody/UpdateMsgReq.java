/*
 * Store, user, message ids and message type for updating system messages.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 更新系统消息
 * 
 */
public class UpdateMsgReq {

	public String storeId;

	public String userId;

	public String messageIds;

	public String messageType;
	
	public String eduVersionNumber = "2.4.0";
}
