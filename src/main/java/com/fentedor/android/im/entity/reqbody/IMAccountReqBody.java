package com.fentedor.android.im.entity.reqbody;

//前端发送到服务端的请求体

/**
 * 请求获取用户IM账号接口参数
 */
public class IMAccountReqBody {

    /**
     * 待获取IMid的同城用户ID
     */
    public String userId;

}
