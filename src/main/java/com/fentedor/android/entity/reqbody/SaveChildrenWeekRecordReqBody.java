/*
 * Fields for saving a child's weekly evaluation with a comment and date; photoList is created
 * empty in the constructor, so photos can be added directly.
 */
package com.fentedor.android.entity.reqbody;

import com.fentedor.android.entity.object.PhotoListObject;

import java.util.ArrayList;

/**
 * 保存孩子每周评价
 * 
 */
public class SaveChildrenWeekRecordReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String recordDate;
	public String comment;

	public String eduVersionNumber = "2.4.0";
	public ArrayList<PhotoListObject> photoList;



	public SaveChildrenWeekRecordReqBody() {
		this.photoList = new ArrayList<PhotoListObject>();
	}

}
