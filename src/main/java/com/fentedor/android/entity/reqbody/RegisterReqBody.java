/*
 * Registration fields for store, mobile and password, all strings, with the version preset.
 */
package com.fentedor.android.entity.reqbody;

public class RegisterReqBody {
	public String storeId;

	public String mobile;

	public String password;
	
	
	public String eduVersionNumber = "2.4.0";
}
