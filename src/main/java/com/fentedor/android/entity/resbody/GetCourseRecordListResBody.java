/*
 * Holds a list of ChildrenClassInfoObject entries; the constructor creates it empty, so a new
 * instance never has a null list.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ChildrenClassInfoObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseRecordListResBody implements Serializable {
	
    public ArrayList<ChildrenClassInfoObject> childrenClassList;

    public GetCourseRecordListResBody() {
        this.childrenClassList = new ArrayList<ChildrenClassInfoObject>();
    }
}
