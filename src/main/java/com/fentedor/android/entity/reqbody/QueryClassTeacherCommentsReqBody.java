/*
 * Paging and filter fields for a teacher comment list query; pageSize and pageIndex are strings,
 * not numbers, so callers format them before assigning.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取评奖评优点评列表请求体
 * 
 */
public class QueryClassTeacherCommentsReqBody {
	public String storeId;
	public String classId;
	public String teacherId;
	public String labelId;
	public String pageSize;
	public String pageIndex;
	public String grade;
	public String eduVersionNumber = "2.4.0";
}
