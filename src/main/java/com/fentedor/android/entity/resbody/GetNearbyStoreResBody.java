/*
 * Holds a page count and nearby stores; NearbyStoreObj adds no members to
 * GetCourseDetailResBody.StoreInfoObj.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class GetNearbyStoreResBody {
	public String totalPage;
	public ArrayList<NearbyStoreObj> storeList;
	
	public static class NearbyStoreObj extends GetCourseDetailResBody.StoreInfoObj{
		
	}
}
