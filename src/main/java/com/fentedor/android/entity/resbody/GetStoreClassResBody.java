/*
 * Holds class entries of type GetTeacherInfoResBody.ClassObj, which compares by classId; the list
 * is null until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class GetStoreClassResBody {

	public ArrayList<GetTeacherInfoResBody.ClassObj> storeClassList;
}
