package com.fentedor.android.im.entity.resbody;

import java.io.Serializable;

//服务端响应后貌体

/**
 * IM账号从SessionKV中获取，如果有需要
 * 添加更过IM配置信息调整用户可在此添加响应参数
 * 此接口不需获取登录接口中返回的相应参数
 */

public class IMAccountResBody implements Serializable {

    /**
     * 获取到的IM账号(登录的时候可用此参数)
     */
    public String imAccount;

    /**
     * 获取到的姓名
     */
    public String name;

    /**
     * 用户头像URL（本地图片，drawable-hpdi文件夹里为64*64大小的图，res->drawable文件夹中为其他图）
     */
    public String iconUrl;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 师生关系ID：
     * 教师 :  101
     * 学生 :  102
     */
    public String userType;

}
