/*
 * Holds the store, user and receive type for a pickup confirmation, with the version string
 * preset.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 家长接送确认请求体
 * 
 */
public class PickUpAndSignReq {
	public String storeId;
	public String userId;
	public String receiveType;

	public String eduVersionNumber = "2.4.0";
}
