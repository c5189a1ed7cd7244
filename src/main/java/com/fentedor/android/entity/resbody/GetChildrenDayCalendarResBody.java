/*
 * Calendar response for a child's daily records: calenderList holds one ChildrenCourseDay per day
 * that has a record, and the constructor creates it empty.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家长获取孩子每日评价日历信息
 *
 */
public class GetChildrenDayCalendarResBody {
	
	/**
	 * 孩子某个月拥有成长记录的日期
	 *
	 */
	public static class ChildrenCourseDay implements Serializable
	{
		public String childrenDay;			
	}
	
	public ArrayList<ChildrenCourseDay> calenderList;	
	public GetChildrenDayCalendarResBody(){
		this.calenderList = new ArrayList<ChildrenCourseDay>();
	}
}
