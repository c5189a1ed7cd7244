/*
 * Requests a child's calendar for a user, user type and store; it carries no record date.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 家长日历课表瀑布流  请求类对象
 */
public class GetChildrenDayCalendarReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型
    public String childrenId;
    public String eduVersionNumber = "2.4.0";

}
