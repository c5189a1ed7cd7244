package com.fentedor.android.entity.reqbody;

/**
 * 体适能单日瀑布流记录请求对象
 */
public class GetCourseDayReqBody {
	public String childrenId; // 孩子Id
	public String storeId; // 园区Id
	public String userId;//用户Id
	/**
	 * Same artTypeId as in ChildrenListObject.
	 */
	public String artTypeId; // 艺术或者体适能Id
	public String userType; //用户身份
	public String eduVersionNumber = "2.4.0";
}
