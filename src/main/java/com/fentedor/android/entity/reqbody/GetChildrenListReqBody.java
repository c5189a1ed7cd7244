/*
 * Requests the children of one teacher within a store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获得学生list
 */
public class GetChildrenListReqBody {
	public String storeId;
	public String teacherId;
    public String eduVersionNumber = "2.4.0";
}
