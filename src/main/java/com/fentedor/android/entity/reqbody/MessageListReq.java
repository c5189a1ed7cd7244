/*
 * Requests messages of one type for a user and store.
 */
package com.fentedor.android.entity.reqbody;

public class MessageListReq {
    public String userId;  //用户ID
    public String storeId;  //园区ID
    public String messageType;    //消息类型
    public String eduVersionNumber = "2.4.0";
}
