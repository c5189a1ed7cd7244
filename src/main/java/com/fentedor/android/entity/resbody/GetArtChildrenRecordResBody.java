/*
 * Parent-side art class record response: leave flag, result, record id, course days, teacher,
 * course info, score, photos and comment. Only courseDayList is created in the constructor;
 * courseInfo, scoreInfo, photoInfo, commentInfo and the nested photoList stay null until assigned.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.TeacherInfoObject;

import java.util.ArrayList;

/**
 * 家长获取艺术班成长记录列表返回体
 * 
 */
public class GetArtChildrenRecordResBody {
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

	public ArrayList<ArtCourseDay> courseDayList;
	
	public TeacherInfoObject teacherInfo;
	
	/**
	 * 课程信息
	 */
	public ArtCourseInfo courseInfo;
	
	public ArtScoreInfo scoreInfo;
	
	public ArtPhotoInfo photoInfo;
	
	public ArtCommentInfo commentInfo;
	
	/**
	 * One course day entry with its display text, code and isActive flag.
	 */
	public static class ArtCourseDay {
		public String courseDay;
		public String courseDayCode;
		public String isActive;
	}
	
	public static class ArtCourseInfo{
		public String courseTitle;
		public String courseTarget;
		public String courseContent;
	}
	public static class ArtCommentInfo{
		/**
		 * 标题
		 */
		public String title;
		
		/**
		 * 点评
		 */
		public String comment;
	}
	
	public static class ArtPhoto {
       public String photoUrlSmall;
       public String photoUrl;
       public String photoDesc;
       public String photoDate;
	}
	
	 /**
	  * Groups a title with its ArtPhoto entries; photoList starts null.
	  */
	 public static class ArtPhotoInfo  {  	
	    	public String title;
	    	public ArrayList<ArtPhoto>  photoList;    	
         }
	 
	    
		/**
		 * Holds a title and a score, both as strings.
		 */
		public static class ArtScoreInfo {
		  public String title;
		  /** 评星 */
		  public String score;
	    }

	
	public GetArtChildrenRecordResBody()
	{
		this.courseDayList  = new ArrayList<ArtCourseDay>();
    }
}
