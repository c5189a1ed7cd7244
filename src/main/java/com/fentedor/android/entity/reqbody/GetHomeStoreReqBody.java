/*
 * Paged, location-based store query; the page, size and coordinate fields are Strings, so numbers
 * must be converted before assignment.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取附近园区 请求类对象
 */
public class GetHomeStoreReqBody {

    public String page;
    public String pageSize;
    public String latitude;
    public String longitude;
    public String userId;
    public String userType;
    public String storeId;
    public String isSignedUp;   //是否已经签约
    public String eduVersionNumber = "2.4.0";

}
