package com.fentedor.android.entity.reqbody;

/**
 * 获取课程详情请求类对象
 */
public class GetCourseDetailReqBody {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型
    /**
     * Named childId here, not childrenId as in most request bodies.
     */
    public String childId;  //孩子Id
    public String courseId; //课程Id

    public String eduVersionNumber = "2.4.0";
}
