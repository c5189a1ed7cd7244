/*
 * Holder of client device, app and network fields as public strings. RequestObject puts one
 * instance into the body under the clientInfo key, so these fields travel with each JSON request
 * GatewayJsonBuilder builds.
 */
package com.qualerel.netframe.entity;

/**
 * 封装请求体(body)下的clientInfo字段
 *
 */
public class ClientInfo {
    /**
     * 机器码
     */
    public String mac;
    /**
     * 设备标识
     */
    public String deviceId;
    /**
     * 设备类型
     */
    public String device;
    /**
     * 设备生产厂家
     */
    public String manufacturer;
    /**
     * 系统编码（1-iPhone/2-Android/3-PC/4-WAP）
     */
    public String systemCode;
    /**
     * 渠道号
     */
    public String refId;
    /**
     * clientId
     */
    public String clientId;
    /**
     * 网络类型
     */
    public String networkType;
    /**
     * 版本号
     */
    public String versionNumber;
    /**
     * 版本类型
     */
    public String versionType;
    /**
     * ip地址
     */
    public String clientIp;
    /**
     * 推送信息
     */
    public String pushInfo;

    /**
     * 扩展
     */
    public String extend;

    public String tag;
}
