/*
 * Plain holder of five string identifiers; every field starts null until a caller assigns it.
 */
package com.fentedor.android.entity.reqbody;

public class PromiseReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String type;
	public String photoId;

}
