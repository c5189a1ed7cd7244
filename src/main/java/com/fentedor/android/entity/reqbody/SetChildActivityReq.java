/*
 * Store, parent and child ids for setting the initial child; this class has no version field.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 设置初始化孩子信息请求体
 * 
 */
public class SetChildActivityReq {
	public String storeId;

	public String parentId;

	public String childId;
}
