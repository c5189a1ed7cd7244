/*
 * Holds store entries of type GetTeacherInfoResBody.StoreObj, which compares by storeId; the list
 * is null until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class GetStoreResBody {
	
	public ArrayList<GetTeacherInfoResBody.StoreObj> storeList;
}
