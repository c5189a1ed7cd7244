/*
 * Requests labels of one type for a child in a store.
 */
package com.fentedor.android.entity.reqbody;

public class GetLabelListReqBody {
	public String childrenId; // 孩子Id
	public String labelType; // 标签类型
	public String storeId; // 园区Id
	public String eduVersionNumber = "2.4.0";
}
