/*
 * Selects child updates by record type, date, child and record id, for a user, user type and
 * store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取动态 请求类对象
 */
public class GetMomentMessageReqBody {
    public String userId;
    public String storeId;
    public String recordType; //动态类型
    public String recordDate;   //记录日期
    public String childrenId;   //孩子Id
    public String recordId;
    public String userType; //用户类型
    public String eduVersionNumber = "2.4.0";

}
