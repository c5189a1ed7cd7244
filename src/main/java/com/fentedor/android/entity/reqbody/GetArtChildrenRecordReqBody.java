/*
 * Requests a child's art or fitness record for one store, date and type.
 */
package com.fentedor.android.entity.reqbody;

public class GetArtChildrenRecordReqBody {
	public String childrenId; // 孩子id
	public String storeId; // 园区Id
	public String recordDate;
	public String artTypeId;
	public String eduVersionNumber = "2.4.0";
}
