/*
 * Head plus body map for RequestJson, the body merging the caller's entries with clientInfo.
 */
package com.qualerel.netframe.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link RequestJson} 内部使用，参数JSON模型
 *
 */
public class RequestObject {

    private final RequestHead header;
    private final Map body;

    public RequestObject(RequestHead header, Map obj, ClientInfo clientInfo) {
        this.header = header;
        this.body = new HashMap();
        this.body.putAll(obj);
        // Put after putAll, so clientInfo wins over a data entry with the same key.
        this.body.put("clientInfo", clientInfo);
    }
}
