/*
 * Store and user fields for removing device info; the version string is preset to "2.4.0".
 */
package com.fentedor.android.entity.reqbody;

/**
 * 设备信息
 * 
 */
public class RemoveDeviceInfoReq {

	public String storeId;

	public String userId;
	
	
	public String eduVersionNumber = "2.4.0";
}
