/*
 * Carries the user, the mobile number and the code the user typed, for checking.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 匹配验证通用请求类
 */
public class CheckValidateCodeReqBody {
	public String userId; // 用户Id
	public String validateCode; // 自己输入的验证码
	public String mobile; // 用户手机号码
	public String eduVersionNumber = "2.4.0";
}
