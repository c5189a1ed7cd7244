/*
 * Requests a child's details for a single record date in one store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取家长日历页详情请求类
 */
public class GetChildrenDailyInfoReqBody {

    public String childrenId;   //孩子Id
    public String storeId;  //园区Id
    public String recordDate;   //记录日期
    public String eduVersionNumber = "2.4.0";

}
