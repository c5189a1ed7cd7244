/*
 * Read-only view over a Requester that exposes its data, its key and, for gateway services only,
 * the service name.
 */
package com.qualerel.netframe.entity;

import com.qualerel.netframe.IService;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.serv.gateway.GatewayService;

/**
 * 封装了Request对象
 *
 */
public class RequestInfo {

    private final Requester mRequest;

    public RequestInfo(Requester request) {
        mRequest = request;
    }

    /**
     * 获取Requester的内容体，
     *
     * @param <T>
     * @return
     */
    public <T> T getRequestContent() {
        // Unchecked cast to whatever type the caller assigns to; a wrong type surfaces as
        // ClassCastException at that call site.
        return (T) mRequest.data();
    }

    public Requester getRequester() {
        return mRequest;
    }

    /**
     * 获取网关服务名称
     *
     * @return
     */
    public String getServiceName() {
        IService service = mRequest.service();
        String serviceName = null;
        // Services other than GatewayService, and a null service, give a null name.
        if (service instanceof GatewayService) {
            serviceName = ((GatewayService) service).serviceName();
        }
        return serviceName;
    }

    /**
     * 获取请求的key，对应Requester.key
     *
     * @return
     */
    public String getRequestKey() {
        return mRequest.key();
    }
}
