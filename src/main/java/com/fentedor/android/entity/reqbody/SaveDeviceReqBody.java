/*
 * Store, user and device token fields; it extends BaseObject, so it also inherits that class's
 * members.
 */
package com.fentedor.android.entity.reqbody;

import com.fentedor.android.entity.object.BaseObject;

public class SaveDeviceReqBody extends BaseObject {
	
	/**
	 * 用户id
	 */
	public String userId;

	public String deviceToken;
	
	public String storeId;

}
