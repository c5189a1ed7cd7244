/*
 * Child profile response: id, name, sex, school, grade, birthday, photo, address, expectation,
 * relation name, characteristic text and personality labels. Only personalityLabelList is created
 * in the constructor; every string field starts null.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.LabelListObject;

import java.util.ArrayList;

/**
 * 获取孩子信息返回体
 * 
 */
public class GetChildrenInfoResBody {

	/**
	 * 孩子编号
	 */
	public String childrenId;

	/**
	 * 孩子姓名
	 */
	public String name;

	/**
	 * 孩子性别[1:;2:]
	 */
	public String sex;
	
	/**
	 * 当前所在学校
	 */
	public String currentSchool;
	
	/**
	 * 当前所在年级
	 */
	public String currentGrade;
	
	/**
	 * 孩子生日
	 */
	public String birthday;

	/**
	 * 孩子头像路径
	 */
	public String photoUrl;
	public String address;
	
	/**
	 * 期望
	 */
	public String expect;
	
	/**
	 * 孩子标签性格列表
	 */
	public ArrayList<LabelListObject> personalityLabelList;
	
	/**
	 * 与家长的关系名称
	 */
	public String relationName;
	
	/**
	 * 性格评估描述
	 */
	public String characteristic;
	
	/**
	 * Creates the label list so that it is empty rather than null before it is filled.
	 */
	public GetChildrenInfoResBody(){
		this.personalityLabelList = new ArrayList<LabelListObject>();
	}
}
