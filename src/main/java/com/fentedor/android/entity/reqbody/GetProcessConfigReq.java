/*
 * Requests the study record configuration for a user, user type and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取学习记录配置信息
 */
public class GetProcessConfigReq {

    public String userId;
    public String storeId;  //园区Id
    public String userType; //用户类型
    public String eduVersionNumber = "2.4.0";

}
