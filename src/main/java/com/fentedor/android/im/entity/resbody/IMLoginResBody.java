/*
 * Response of the IM registration call, carrying the isCache flag, the IM account and password,
 * and the list of plugin entries.
 */
package com.fentedor.android.im.entity.resbody;

import com.fentedor.android.im.entity.obj.PluginsObj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * IM用户注册接口
 */
public class IMLoginResBody implements Serializable {

    /**
     * 是否同程员工:1是 0不是
     */
    public String isCache;

    /**
     * IM账号
     */
    public String imAccount;

    /**
     * 接收对方IM消息时的私有密钥
     */
    public String imPassword;

    public ArrayList<PluginsObj> plugins;

}
