/*
 * Requests home-page data for a user and store; loginType stays "0" unless the caller sets it.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 首页数据通信类
 */
public class GetHomeDataReqBody {
    public String storeId; //当前选中园区Id
    public String userId; //用户Id
    public String loginType = "0"; // 登陆的身份
    public String eduVersionNumber = "2.4.0";

}
