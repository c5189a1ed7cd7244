/*
 * One parent or guardian of a child, with id, name, relation and mobile number.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class ParentsListObject implements Serializable {
	public String parentsId;//用户id
	public String parentsName; // 家长姓名
	public String relationName; // 与孩子的关系
	public String mobile;//号码
}
