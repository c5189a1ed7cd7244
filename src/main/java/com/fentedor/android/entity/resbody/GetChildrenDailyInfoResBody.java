/*
 * Parent-side daily record response combining the leave flag, result, record id, course days,
 * teacher, habit scores, star score, photos and comment. The outer constructor creates
 * courseDayList and childHabitScoreList. PhotoInfoObject and ScoreInfoObject create their own
 * lists, but the scoreInfo, photoInfo and commentInfo fields themselves stay null until assigned.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ChildrenHabitScoreObject;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.object.TeacherInfoObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取孩子当前每日信息请求体返回
 * 
 */
public class GetChildrenDailyInfoResBody {
	/**
	 * 请假标识
	 * "0"：未请假
	 * "1"：已请假
	 */
	public String isLeave;	
	
	/** 返回状态码*/
	public String result;
	
	/**
	 * 当前周成长记录编码
	 */
	public String recordId;
	
	/**
	 * 孩子日程统计
	 */
	public ArrayList<CourseDayObject> courseDayList;
		
	public TeacherInfoObject teacherInfo;
	
	/**
	 * 孩子习惯点评
	 */
	public ArrayList<ChildrenHabitScoreObject> childHabitScoreList;
	
	/**
	 * 获取孩子星级评价
	 */
	public ScoreInfoObject scoreInfo;

	/**
	 * 孩子照片列表
	 */
	public PhotoInfoObject photoInfo;
	
	/**
	 * 孩子点评信息
	 */
	public CommentInfoObject commentInfo;
	
	/**
	 * 点评信息
	 *
	 */
	public static class CommentInfoObject{
		/**
		 * 标题
		 */
		public String title;
		
		/**
		 * 点评
		 */
		public String comment;
	}

	/**
	 * 照片信息
	 *
	 */
	public static class PhotoListInfoObject implements Serializable {
		/**
		 * 孩子在校照片描述
		 */
		public String photoDesc;

		/**
		 * 孩子在校照片URL
		 */
		public String photoUrl;

		/**
		 * 孩子在校照片小图URL
		 */
		public String photoUrlSmall;
	}



	/**
	 * 照片信息列表
	 *
	 */
	public static class PhotoInfoObject {

		/**
		 * 标题
		 */
		public String title;

		/**
		 * 照片列表
		 */
		public ArrayList<PhotoListInfoObject> photoList;

		/**
		 * Starts with an empty photo list, so callers can append directly.
		 */
		public PhotoInfoObject() {
			this.photoList = new ArrayList<PhotoListInfoObject>();
		}
	}

	/**
	 * 星级点评标签列表
	 *
	 */
	public static class LabelListInfoObject implements Serializable {

		/**
		 * 标签名称
		 */
		public String labelName;
	}

	/**
	 * 星级点评信息
	 *
	 */
	public static class ScoreInfoObject {

		/**
		 * 星级点评标题
		 */
		public String title;

		/**
		 * 星级点评评星
		 */
		public String score;

		/**
		 * 星级点评标签描述列表
		 */
		public ArrayList<LabelListObject> labelList;

		/**
		 * Starts with an empty list of LabelListObject entries.
		 */
		public ScoreInfoObject() {
			this.labelList = new ArrayList<LabelListObject>();
		}
	}

	
	/**
	 * One course day entry: display text, code and isActive flag.
	 */
	public static class CourseDayObject
	{
		public String isActive;
		
		public String courseDayCode;
		
		public String courseDay;
	}
	
	/**
	 * Creates the two top-level lists; teacherInfo and the section objects are left null.
	 */
	public GetChildrenDailyInfoResBody()
	{
		this.childHabitScoreList = new ArrayList<ChildrenHabitScoreObject>();
		this.courseDayList = new ArrayList<CourseDayObject>();
	}
}
