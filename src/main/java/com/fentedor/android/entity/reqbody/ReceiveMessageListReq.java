/*
 * Query fields for a shuttle message list, keyed by store, child and receive date.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 摆渡车消息列表
 * 
 */
public class ReceiveMessageListReq {

	public String storeId;

	public String childrenId;

	public String receiveDate;
	
	
	public String eduVersionNumber = "2.4.0";

}
