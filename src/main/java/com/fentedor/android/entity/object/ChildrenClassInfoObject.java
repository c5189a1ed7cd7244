/*
 * Groups the children of one art or fitness class; childrenList starts as an empty ArrayList, so a
 * new instance can be iterated without a null check.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenClassInfoObject implements Serializable {
	public String artTypeId; // 艺术或者体适能编号
	public String classOpenName; // 类别名称
	public ArrayList<ChildrenListObject> childrenList = new ArrayList<ChildrenListObject>();
}
