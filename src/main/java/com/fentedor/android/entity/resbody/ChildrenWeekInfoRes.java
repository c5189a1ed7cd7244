/*
 * Holds a child's weekly growth record response: the result and leave flags, the record id, photo,
 * comment and score sections, the list of weeks, and the teacher. ScoreInfo nests per-day
 * ScoreList entries and label counts, and WeekDate marks each week's date range and whether that
 * week is current or active. No constructor creates the lists, so weekList, photoList, scoreList
 * and labelList stay null until filled.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.TeacherInfoObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenWeekInfoRes {
	
	/** 返回状态码*/
	public String result;	
	
	/**是否请假*/
	public String isLeave;
	
	/**周记编码*/
	public String recordId;
	
	public PhotoInfoObj photoInfo;
	
	public CommentInfo commentInfo;
	
	public ScoreInfo scoreInfo;
	
	public ArrayList<WeekDate> weekList;
	
	public TeacherInfoObject teacherInfo;
	
	public static class PhotoInfoObj{
		public String title;
		public ArrayList<PhotoInfo> photoList;		
	}
	
	public static class PhotoInfo{
		public String photoUrlSmall;
		public String photoUrl;
		public String photoDesc;
	}
	
	public static class CommentInfo{
		public String title;
		public String comment;
	}
	

	public static class ScoreList{
		public String dayScore;
		public String weekName;
	}
	
	public static class LabelList{
		public String count;
		public String labelName;
	}
	
	public static class ScoreInfo{
		public String title;
		public String score;
		public ArrayList<ScoreList> scoreList;
		public ArrayList<LabelList> labelList;
	}
	
	/**
	 * The only nested type in this class that is marked Serializable.
	 */
	public static class WeekDate implements Serializable{
		public String weekCode;
		public String weekDesc;
		public String beginDate;
		public String endDate;
		public String isCurrentWeek;
		public String isActive;
	}



}
