/*
 * Fields for saving a child's personality labels and characteristic text; personalityLabelList is
 * created empty in the constructor, so labels can be appended directly.
 */
package com.fentedor.android.entity.reqbody;

import com.fentedor.android.entity.object.LabelListObject;

import java.util.ArrayList;

/**
 * 保存孩子性格标签请求体
 * 
 */
public class SavePersonalityLabelReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String characteristic;
	public ArrayList<LabelListObject> personalityLabelList;

	public String eduVersionNumber = "2.4.0";
	
	public SavePersonalityLabelReqBody() {
		this.personalityLabelList = new ArrayList<LabelListObject>();
	}
	
}
