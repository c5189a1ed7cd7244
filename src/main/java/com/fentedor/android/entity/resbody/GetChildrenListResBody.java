/*
 * Children list response grouped by class: each ChildrenClass has a class name and Children
 * entries, and each child carries a class type, art course info, a photo, personality labels and
 * parents. The outer class and every nested type implement Serializable, so the whole graph can be
 * serialized together. Only childrenClassList is created in the constructor; the nested lists
 * start null.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取孩子列表返回体
 * 
 */
public class GetChildrenListResBody implements Serializable {

	public ArrayList<ChildrenClass> childrenClassList;

	/**
	 * One parent of a child, with id, name, relation and mobile.
	 */
	public static class Parent implements Serializable {
		/** 家长编号 */
		public String parentsId;
		/** 家长姓名 */
		public String parentsName;
		/** 家长关系 */
		public String relationName;

		public String mobile;
	}

	public static class Children implements Serializable 
	{

		/**
		 * 孩子编号
		 */
		public String childrenId;

		/**
		 * 孩子姓名
		 */
		public String name;

		public String classOpenName;

		/** 艺术班 课程类型 编码 */
		public String artTypeId;

		/**
		 * 艺术班 课程名称
		 */
		public String itemType;

		/**
		 * 0:文化班 1：艺术班
		 */
		public String classType;

		/**
		 * 记录日期
		 */
		public String recordDate;

		/**
		 * 孩子头像路径
		 */
		public String photoUrl;

		/**
		 * 孩子标签性格列表
		 */
		public ArrayList<Personality> personalityLabelList;

		public ArrayList<Parent> parentsList;
	}

	public static class ChildrenClass implements Serializable {
		public String classOpenName;
		public ArrayList<Children> childrenList;
	}

	/**
	 * Holds one personality label name.
	 */
	public static class Personality implements Serializable {
		public String labelName;
	}

	public GetChildrenListResBody() {
		this.childrenClassList = new ArrayList<ChildrenClass>();
	}
}
