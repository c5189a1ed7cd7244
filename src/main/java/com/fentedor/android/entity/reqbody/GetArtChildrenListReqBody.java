package com.fentedor.android.entity.reqbody;

/**
 * 孩子记录 获取孩子列表请求类对象
 */
public class GetArtChildrenListReqBody {
    public String userId;   //用户Id
    public String storeId;  //园区Id
    /**
     * No field except the version has a default.
     */
    public String recordDate;   //记录日期
    public String eduVersionNumber = "2.4.0";

}
