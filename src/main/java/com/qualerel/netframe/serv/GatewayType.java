/*
 * Returned by IService.gatewayType to tell gateway endpoints from plain addresses.
 */
package com.qualerel.netframe.serv;

/**
 * 服务类型：网关接口或原始地址
 */
public enum GatewayType {
    GATEWAY,
    ORIGINAL
}
