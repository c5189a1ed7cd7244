/*
 * Requests one student's location track on a given date, scoped to a user and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取孩子位置轨迹
 */
public class GetMapTrackReq  {

    public String date;
    public String userId;
    public String storeId;
    public String studentId;
    public String eduVersionNumber = "2.4.0";
}
