package com.fentedor.android.im.entity.obj;

/**
 * One entry per IM account. memberType holds a relation code such as 101 as a String, so compare
 * it as text.
 */
public class IMUserTypesModel {

    /**
     * 用户的IM账号
     */
    public String imId;

    /**
     * 用户师生关系ID
     */
    public String memberId;

    /**
     * 用户最新的师生关系（有多个关系只返回最新的一个）：
     * 101为老师学生关系
     * 102为升学顾问与学生关系
     * 103为销售与学生关系
     * 104为运营与学生关系
     */
    public String memberType;

    /**
     * 手机号
     */
    public String mobile;

}
