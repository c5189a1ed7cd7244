/*
 * Store, user, menu day id and likeFlag for liking a daily menu.
 */
package com.fentedor.android.entity.reqbody;

public class UpdateMenuLikeReq {

	public String storeId;
	public String userId;	
	public String dayMenuId;
	public String likeFlag;
	
	public String eduVersionNumber = "2.4.0";
}
