/*
 * A child update carried as an updateType and updateValue string pair, keyed by store, user and
 * child.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 更新孩子信息请求体
 * 
 */
public class UpdateChildrenInfoReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String updateType;
	public String updateValue;
	
	public String eduVersionNumber = "2.4.0";
}
