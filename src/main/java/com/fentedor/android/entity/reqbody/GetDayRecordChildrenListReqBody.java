/*
 * Requests the children with records of one type on one date, for a given user and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 体适能获取每天的孩子列表
 */
public class GetDayRecordChildrenListReqBody {

    public String userId;
    public String storeId;  //园区Id
    public String recordDate;   //记录日期
    public String recordType;   //动态类型
    public String eduVersionNumber = "2.4.0";

}
