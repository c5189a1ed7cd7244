/*
 * Weekly course response: a list of ProcessSubject entries, created empty, plus an overall subject
 * ratio kept as a string.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ProcessSubject;

import java.util.ArrayList;

/**
 * 家长获取孩子每周课程安排返回体
 * 
 */
public class GetChildrenDayCourseResBody{
	public ArrayList<ProcessSubject> subjectList;	
	public String subjectTotalRatio;
    public GetChildrenDayCourseResBody(){
    	this.subjectList = new ArrayList<ProcessSubject>();
    }
}
