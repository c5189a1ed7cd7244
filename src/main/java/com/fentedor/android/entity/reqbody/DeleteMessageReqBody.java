/*
 * Identifies one message to delete by its type and id, scoped to a user, user type and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 删除一条消息请求类
 */
public class DeleteMessageReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型
    public String messageType;  //消息主类
    public String messageId;   //此条消息种类下的主Id
    public String eduVersionNumber = "2.4.0";

}
