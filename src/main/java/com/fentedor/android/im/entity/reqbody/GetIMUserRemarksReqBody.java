package com.fentedor.android.im.entity.reqbody;

/**
 * 请求获取IM用户对应备注信息接口参数
 */
public class GetIMUserRemarksReqBody {

    /**
     * 当前登录用户ID(必填)
     */
    public String memberId;

    /**
     * 目标用户IM账号集合(最多25个IM账号,账号之间英文逗号分隔,如targetIMIds=123,456,789) (必填)
     */
    public String[] targetIMIds;

}
