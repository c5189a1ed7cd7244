package com.fentedor.android.entity.reqbody;

/**
 * 删除一条孩子动态请求
 */
public class DeleteMomentMessageReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型
    /**
     * This class carries both a record id and a message id, and each one is set on its own.
     */
    public String recordType;   //需要删除的页面类型
    public String recordId; //记录id
    public String messageId; //消息记录Id
    public String eduVersionNumber = "2.4.0";

}
