package com.fentedor.android.im.entity.reqbody;

/**
 * 添加、编辑IM聊天对象备注接口参数
 */
public class IMUpdateInfoReqBody {

    /**
     * 当前登录用户ID (必填)
     */
    public String memberId;

    /**
     * 项目ID(必填)
     */
    public String storeId;

    /**
     * 源用户IM账号 (必填)
     */
    public String sourceIMId;

    /**
     * 目标用户IM账号 (必填)
     */
    public String targetIMId;

    /**
     * 备注(必填)
     */
    public String remark;

    /**
     * 备注说明
     */
    public String remarkDesc;

}
