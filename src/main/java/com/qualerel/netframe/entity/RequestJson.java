/*
 * Top-level request model whose single request field nests head, body map and client info one
 * level down for serialization.
 */
package com.qualerel.netframe.entity;

import java.util.Map;

/**
 * {@link RequestObject} 参数JSON模型
 *
 */
public class RequestJson {
    @SuppressWarnings("unused")
    private final RequestObject request;

    public RequestJson(RequestHead header, Map obj, ClientInfo clientInfo) {
        this.request = new RequestObject(header, obj, clientInfo);
    }
}
