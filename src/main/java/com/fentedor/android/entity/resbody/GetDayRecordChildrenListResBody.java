/*
 * Carries a record id plus two lists, children class entries and week dates; the constructor
 * creates both lists empty, while recordId stays null until set.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ChildrenClassInfoObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetDayRecordChildrenListResBody implements Serializable {

	public String recordId;
	public ArrayList<ChildrenClassInfoObject> childrenClassList;
    public ArrayList<ChildrenWeekInfoRes.WeekDate> weekList ;
	public GetDayRecordChildrenListResBody() {
		this.childrenClassList = new ArrayList<ChildrenClassInfoObject>();
        this.weekList = new ArrayList<>();
	}

}
