/*
 * Store and user fields for a red point query, plus the preset version string.
 */
package com.fentedor.android.entity.reqbody;

public class RedPointReq {

	public String storeId;
	
	public String userId;	
	
	
	public String eduVersionNumber = "2.4.0";
}
