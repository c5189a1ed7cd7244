package com.fentedor.android.entity.reqbody;

/**
 * 修改密码
 */
public class ChangePasswordReqBody {
	public String userId; // 用户Id
	/**
	 * Both values are used as given; this class does no checking.
	 */
	public String oldPassword; // 老密码
	public String newPassword; // 新密码
	public String storeId; // 园区Id
	public String eduVersionNumber = "2.4.0";
}
