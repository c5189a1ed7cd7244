/*
 * Password reset fields: validateCode and password travel as plain strings alongside the store and
 * user ids.
 */
package com.fentedor.android.entity.reqbody;

public class ResetPasswordReqBody {
	public String storeId;
	
	public String userId;
	
	public String password;
	
	public String validateCode;
	
	public String eduVersionNumber = "2.4.0";
}
