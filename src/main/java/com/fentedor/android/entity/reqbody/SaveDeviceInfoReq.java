/*
 * Store, user and device token fields for saving device info, with the version preset.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 设备信息
 * 
 */
public class SaveDeviceInfoReq {

	public String storeId;

	public String userId;

	public String deviceToken;
	
	public String eduVersionNumber = "2.4.0";
}
