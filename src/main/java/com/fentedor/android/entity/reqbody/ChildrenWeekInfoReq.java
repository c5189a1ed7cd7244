package com.fentedor.android.entity.reqbody;

/**
 * 孩子每日排课详情 请求类对象
 */
public class ChildrenWeekInfoReq {

    public String childrenId;   //孩子Id
    public String storeId;  //园区Id
    /**
     * recordDate is plain text; its format is not checked here.
     */
    public String recordDate;   //记录日期
    public String eduVersionNumber = "2.4.0";

}
