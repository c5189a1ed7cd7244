/*
 * Per-call values a GatewayService reads: action, service name and an int cache-option code.
 */
package com.qualerel.netframe.serv.gateway;

public interface IParameter {

    /**
     * 网关接口指令
     *
     * @return
     */
    String action();

    String serviceName();
    
    int cacheOptions();
    
}
