/*
 * Fields for updating a teacher's info through an updateType and updateValue pair, plus three
 * lists of store, class and photo objects. None of the lists are created here, so each stays null
 * until a caller assigns one.
 */
package com.fentedor.android.entity.reqbody;

import java.util.ArrayList;

/**
 * 修改老师信息请求体
 * 
 */
public class UpdateTeacherInfoReqBody {
	public String storeId;
	public String teacherId;
	public String updateType;
	public String updateValue;
	

	public String eduVersionNumber = "2.4.0";
	
	public ArrayList<UpdateStoreObject> storeList;
	public ArrayList<UpdateClassObject> storeClassList;
	public ArrayList<UpdatePhotoObject> photoList;
	
	
	public static class UpdateStoreObject
	{
		public String storeId;
	}
	
	public static class UpdateClassObject
	{
		public String classId;
		
	}
	
	public static class UpdatePhotoObject
	{
		public String photoUrl;
		public String photoDesc;
		public String fileName;
	}

}
