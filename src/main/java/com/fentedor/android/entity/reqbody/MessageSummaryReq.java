/*
 * Requests the summary message list for a user and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 消息模块简要消息列表请求
 */
public class MessageSummaryReq {

    public String userId;
    public String storeId;  //园区Id
    public String eduVersionNumber = "2.4.0";

}
