package com.fentedor.android.im.entity.resbody;

import java.io.Serializable;

/**
 * Implements Serializable, so new fields must be serializable too. memberType uses the same 101 to
 * 104 codes as IMUserTypesModel.
 */
public class IMInfoResBody implements Serializable {

    /**
     * 同程用户ID
     */
    public String memberId;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 头像 Url
     */
    public String iconUrl;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 姓名
     */
    public String name;

    /**
     * 性别
     */
    public String gender;

    /**
     * 出生日期
     */
    public String birth;

    /**
     * 居住地
     */
    public String residence;

    /**
     * 游客与目标用户的师生关系ID（有多个关系只返回最新的一个):
     * 101为老师学生关系
     * 102为升学顾问与学生关系
     * 103为销售与学生关系
     * 104为运营与学生关系
     */
    public String memberType;

}
