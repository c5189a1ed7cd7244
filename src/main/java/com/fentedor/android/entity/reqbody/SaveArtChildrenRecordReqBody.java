/*
 * Fields for saving an art growth record with score, comment and date; photoList starts as an
 * empty list, so callers can add photos without a null check.
 */
package com.fentedor.android.entity.reqbody;

import com.fentedor.android.entity.object.PhotoListObject;

import java.util.ArrayList;

/**
 * 保存艺术成长记录请求体
 * 
 */
public class SaveArtChildrenRecordReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String classOpenId;
	public String artTypeId;
	public String score;
	public String comment;
	public String recordDate;

	public String eduVersionNumber = "2.4.0";
	public ArrayList<PhotoListObject> photoList;

	/**
	 * Creates the photo list; without it photoList would stay null.
	 */
	public SaveArtChildrenRecordReqBody() {
		this.photoList = new ArrayList<PhotoListObject>();
	}

	

}
