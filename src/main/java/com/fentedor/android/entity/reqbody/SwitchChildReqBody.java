/*
 * Store, parent and child ids for switching the child, with the version string preset.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 切换孩子请求体
 * 
 */
public class SwitchChildReqBody {
    public String storeId;
	public String parentId;
	public String childId;
	public String eduVersionNumber = "2.4.0";
}
