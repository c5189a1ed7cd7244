/*
 * Gateway service whose protocol, host and certification are read from the current ChainContext
 * configuration on each call rather than fixed at construction, so a configuration change applies
 * to the next request; everything else comes from JsonGatewayService.
 */
package com.qualerel.netframe;

import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.serv.gateway.Certification;
import com.qualerel.netframe.serv.gateway.IParameter;
import com.qualerel.netframe.serv.gateway.JsonGatewayService;
import com.qualerel.netframe.serv.gateway.Protocol;

/**
 * JSON网关服务：协议、域名、认证方式取自ChainContext的ConfigChain（每次请求时读取）
 */
public class WebService extends JsonGatewayService {

    public WebService(IParameter parameter) {
        super(parameter);
    }

    @Override
    public Protocol protocol() {
        return ChainContext.getInstance().chains().configChain().protocol();
    }

    @Override
    public String host() {
        return ChainContext.getInstance().chains().configChain().domain();
    }

    @Override
    public Certification certification() {
        return ChainContext.getInstance().chains().configChain().certification();
    }
}
