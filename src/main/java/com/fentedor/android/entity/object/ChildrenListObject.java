/*
 * One child's row in a class roster, with ids, name, photo and record date, plus three lists:
 * operations, parents and personality labels. Each list is created empty along with the object, so
 * a new instance can be iterated or appended to without null checks.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenListObject implements Serializable{
	public String childrenId; // 孩子id
	public String classOpenId; // 开班id
	public String classOpenName; // 开班名称
	public String artTypeId; // 艺术或者体适能编号
	public String photoUrl; // 用户头像
	public String recordDate; // 记录日期
	public String storeId; // 园区编号
	public String name; // 姓名
	public String schedulingId; // 排课id
	public ArrayList<OperateListObject> operateList = new ArrayList<OperateListObject>();
	public ArrayList<ParentsListObject> parentsList = new ArrayList<ParentsListObject>();
	public ArrayList<PersonalityLabelListObject> personalityLabelList = new ArrayList<PersonalityLabelListObject>();

}
