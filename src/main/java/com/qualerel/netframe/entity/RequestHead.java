package com.qualerel.netframe.entity;

import com.qualerel.lib.core.encode.md5.MD5;

/**
 * 封装请求的header部分
 */
public class RequestHead {
    /**
     * 客户端请求时间（毫秒）
     */
    public String reqTime;
    /**
     * 账号
     */
    public String accountID;
    /**
     * 接口版本
     */
    public String version;
    /**
     * 网关服务名
     */
    public String serviceName;
    /**
     * 数字签名
     */
    public String digitalSign;

    /**
     * 签名：MD5(accountID + serviceName + reqTime + version + accountKey)，32位小写
     *
     * @param accountKey 账号密钥，不放入header
     */
    public String sign(String accountKey) {
        return MD5.getMD5(accountID + serviceName + reqTime + version + accountKey);
    }
}
