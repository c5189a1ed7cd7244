/*
 * Requests one teacher's details by teacher id and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取老师信息
 */
public class GetTeacherInfoReqBody {
    public String teacherId; // 老师Id
    public String storeId; // 园区Id
    public String eduVersionNumber = "2.4.0";
}
