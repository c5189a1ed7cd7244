/*
 * How gateway request parameters are composed: JSON text or PB.
 */
package com.qualerel.netframe.serv.gateway;

/**
 * 网关请求参数的合成方式
 */
public enum DataProtocol {
    JSON,
    PB
}
