/*
 * Fields for saving a child's daily evaluation: score, comment and scheduling id, plus three lists
 * of labels, photos and habits. The constructor creates all three lists empty, so a caller can
 * append to each without checking for null.
 */
package com.fentedor.android.entity.reqbody;

import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.object.PhotoListObject;
import com.fentedor.android.entity.object.SaveHabitObject;

import java.util.ArrayList;

/**
 * 保存孩子每日评价
 * 
 */
public class SaveChildrenDayRecordReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String recordDate;
	public String score;
	public String comment;
	public String schedulingId;

	public ArrayList<LabelListObject> labelList;
	public ArrayList<PhotoListObject> photoList;
	public ArrayList<SaveHabitObject> habitList;
	public String eduVersionNumber = "2.4.0";
	

	/**
	 * Sets up the three lists; without it they would stay null.
	 */
	public SaveChildrenDayRecordReqBody() {
		this.labelList = new ArrayList<LabelListObject>();
		this.photoList = new ArrayList<PhotoListObject>();
		this.habitList = new ArrayList<SaveHabitObject>();
	}

}
