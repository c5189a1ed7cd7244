/*
 * Requests a child's study records for a store, user and user type.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取学习记录信息
 */
public class GetStudyProcessReq {

    public String userId;
    public String storeId;  //园区Id
    public String childrenId; //孩子Id
    public String userType; //用户类型
    public String eduVersionNumber = "2.4.0";

}
