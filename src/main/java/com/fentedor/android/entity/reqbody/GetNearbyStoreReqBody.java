/*
 * Paged nearby-store query; the page, pageSize and coordinate fields are Strings, so numeric
 * values must be converted before assignment.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取附近园区 请求类对象
 */
public class GetNearbyStoreReqBody {
    public String page;
    public String pageSize;
    public String latitude;
    public String longitude;
    public String eduVersionNumber = "2.4.0";
    public String userType; //用户类型
    public String userId; //用户Id
    public String storeId;  //当前选中园区Id
}
