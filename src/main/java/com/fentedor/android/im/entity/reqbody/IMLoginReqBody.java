package com.fentedor.android.im.entity.reqbody;

/**
 * IM用户注册接口
 */
public class IMLoginReqBody {

    /**
     * 当前用户同程用户ID (必填)
     */
    public String userId;

    /**
     * 教师 :  101   学员 :  102
     */
    public String userType;

    /**
     * 真实姓名
     */
    public String trueName;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 头像
     */
    public String iconUrl;

}
