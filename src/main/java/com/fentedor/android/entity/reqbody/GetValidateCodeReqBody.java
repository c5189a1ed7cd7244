/*
 * Requests a verification code for a user name within a store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获得验证码
 */
public class GetValidateCodeReqBody {
	public String userName; // 用户名（手机号码）
	public String storeId; //当前选中园区Id
	public String eduVersionNumber = "2.4.0";

}
