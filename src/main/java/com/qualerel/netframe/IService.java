/*
 * Endpoint description that a Requester carries: address, headers, interception strategy, service
 * kind and HTTP method.
 */
package com.qualerel.netframe;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.serv.GatewayType;
import com.qualerel.netframe.serv.RequestType;
import com.qualerel.netframe.serv.Strategy;

/**
 * 接口服务：地址、请求头、安全拦截策略、网关类型及请求方式
 */
public interface IService {

    String url();

    RealHeaders headers();

    Strategy interceptor();

    GatewayType gatewayType();

    RequestType requestType();
}
