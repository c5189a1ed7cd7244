/*
 * Records a child's daily subject results. Each SaveSubjectObject pairs a subject id with total
 * and right counts kept as strings, and these are collected in subjectList, which starts empty.
 */
package com.fentedor.android.entity.reqbody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家长统计孩子每周课程请求体
 * 
 */
public class SaveChildrenDayCourseReqBody{
	public String storeId;
    public String userId;
    public String childrenId;
    public String recordDate;
    public String userName;
    
    public String eduVersionNumber = "2.4.0";
    
    public ArrayList<SaveSubjectObject> subjectList = new ArrayList<SaveSubjectObject>();
    
    /**
     * Marked Serializable, unlike the enclosing class.
     */
    public static class SaveSubjectObject implements Serializable
    {
		public String subjectId;
		public String subjectTotal;
		public String subjectRight;
	}
    
}
