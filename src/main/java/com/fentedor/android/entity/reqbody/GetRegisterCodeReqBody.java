/*
 * Requests a registration code for a mobile number within a store.
 */
package com.fentedor.android.entity.reqbody;

import java.io.Serializable;

/**
 * 获得注册验证码
 */
public class GetRegisterCodeReqBody implements Serializable {
    public String mobile; // 电话号码
    public String storeId;  //园区Id
	public String eduVersionNumber = "2.4.0";

}
