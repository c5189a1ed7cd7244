package com.fentedor.android.im.entity.reqbody;

/**
 * 获取目标用户的师生关系（IM）接口参数
 */
public class GetTargetIMUserTypesReqBody {

    /**
     * 师生父母关系ID
     */
    public String memberId;

    /**
     * 目标用户IM账号集合，多个Im账号用英文逗号分隔 (必填)
     */
    public String[] targetIMIds;

}
