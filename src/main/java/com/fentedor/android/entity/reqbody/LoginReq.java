/*
 * Login credentials plus store; loginType defaults to "0" and eduVersionNumber to "2.4.0" unless
 * reassigned.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 登录请求类对象
 */
public class LoginReq {

    public String userName; // 登录名
    public String password; // 密码
    public String loginType = "0";    //   登录身份
    public String storeId;  //园区Id
    public String eduVersionNumber = "2.4.0";

}
