package com.fentedor.android.im.entity.obj;

////////////////////////////////////////////////////////////  如下定义服务端响应体内部模块
public class IMUserRemarkModel {

    /**
     * 备注对象Im账号
     */
    public String imId;

    /**
     * 备注
     */
    public String remark;

    /**
     * 备注说明
     */
    public String remarkDesc;

}
