package com.fentedor.android.im.entity.reqbody;

/**
 * 请求获取用户基本信息接口参数
 */
public class IMInfoReqBody {

    /**
     * 游客ID 或登录同程用户ID (必填)
     */
    public String memberId;

    /**
     * 目标用户IM账号：(如1234579)
     */
    public String targetIMId;

}
