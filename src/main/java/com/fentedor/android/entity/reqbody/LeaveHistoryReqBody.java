package com.fentedor.android.entity.reqbody;

/**
 * 家长查看请假信息 请求类对象
 */
public class LeaveHistoryReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    /**
     * childrenId has no default, so it starts null.
     */
    public String childrenId;   //孩子Id
    public String eduVersionNumber = "2.4.0";

}
