/*
 * Describes the get-client-id call for the gateway layer: each constant carries a service name, an
 * action path and a cache option value, and the IParameter accessors return them unchanged.
 */
package com.fentedor.android.device.entity.webservice;

import com.qualerel.netframe.serv.gateway.IParameter;

/**
 * 获取 ClientId 网络参数接口
 */

public enum ClientIdParameter implements IParameter {

    /**
     * The only request is service getclientid on the foundation handler path, with cache option
     * value 16 passed through as is.
     */
    GET_CLIENT_ID("getclientid", "foundation/foundationHandler.ashx", 16);


    final String serviceName;
    final String action;
    final int cache;


    ClientIdParameter(String serviceName, String action, int cache) {
        this.serviceName = serviceName;
        this.action = action;
        this.cache = cache;
    }

    @Override
    public String serviceName() {
        return serviceName;
    }

    @Override
    public String action() {
        return action;
    }

    @Override
    public int cacheOptions() {
        return cache;
    }
}
