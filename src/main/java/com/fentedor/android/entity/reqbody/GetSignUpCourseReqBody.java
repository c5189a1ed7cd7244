package com.fentedor.android.entity.reqbody;

public class GetSignUpCourseReqBody {
    /**
     * Has no eduVersionNumber field, unlike most request bodies here.
     */
    public String userId; // 用户ID
    public String childrenId; // 孩子ID
    public String storeId; //　园区ID
    public String startTime; // 查询开始时间
    public String endTime; // 查询结束时间
}
