package com.fentedor.android.entity.reqbody;

/**
 * 判断课程是否已经预约
 */
public class HavedCourseReqBody {
    /**
     * Has no eduVersionNumber field, like GetSignUpCourseReqBody.
     */
    public String userId; // 用户ID
    public String childrenId; // 孩子ID
    public String storeId; //　园区ID
    public String classOpenId; // 课Id
}
