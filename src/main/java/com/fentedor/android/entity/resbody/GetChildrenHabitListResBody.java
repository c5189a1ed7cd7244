/*
 * Habit score list response for a child's daily evaluation; the constructor creates
 * childHabitScoreList empty, so it is not null after construction unless reassigned.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ChildrenHabitScoreObject;

import java.util.ArrayList;

/**
 * 获取孩子每日评价习惯点评返回体
 * 
 */
public class GetChildrenHabitListResBody {	
		
	/**
	 * 孩子习惯点评
	 */
	public ArrayList<ChildrenHabitScoreObject> childHabitScoreList;	
			
	public GetChildrenHabitListResBody()
	{
		this.childHabitScoreList = new ArrayList<ChildrenHabitScoreObject>();
		
	}
}
