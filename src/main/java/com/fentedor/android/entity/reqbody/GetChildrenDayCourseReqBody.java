package com.fentedor.android.entity.reqbody;

/**
 * 家长单日排课 请求类对象
 */
public class GetChildrenDayCourseReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型
    public String childrenId;   //孩子id
    /**
     * Has the same fields as GetChildrenHabitListReqBody.
     */
    public String recordDate;   //记录日期
    public String eduVersionNumber = "2.4.0";

}
