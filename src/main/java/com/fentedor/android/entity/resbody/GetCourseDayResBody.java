/*
 * Course day response: a list of course dates and a list of art types, both created empty in the
 * constructor. Each ArtType has an id, a name and an isActive flag kept as a string.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取课程返回体
 */
public class GetCourseDayResBody {

	public ArrayList<CourseDate> courseTimeList;

	public ArrayList<ArtType> artTypeList;

	/**
	 * 课程时间
	 */
	public static class CourseDate implements Serializable {

		/**
		 * 课程时间
		 */
		public String courseDay;
	}

	/**
	 * 全部艺术课程列表
	 *
	 */
	public static class ArtType implements Serializable {
		/**
		 * 艺术课程id:2、舞蹈1、武术
		 */
		public String artTypeId;

		/**
		 * 艺术课程描述
		 */
		public String artTypeName;

		public String isActive;
	}

	public GetCourseDayResBody(){
		this.courseTimeList = new ArrayList<CourseDate>();
		this.artTypeList = new ArrayList<ArtType>();
	}
}
