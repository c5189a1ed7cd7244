/*
 * Gson root for a whole response JSON, typed by its body class.
 */
package com.qualerel.netframe.entity;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;

/**
 * 响应JSON的根节点：{"response":{"header":{...},"body":{...}}}
 */
public class ResponseContainer<T> {

    private ResponseContent<T> response;

    /**
     * 按body的类型解析整个响应
     */
    public ResponseContainer<T> fromJson(String json, Class<T> clazz) {
        // Builds the type ResponseContainer<clazz> so Gson fills body with clazz instances; the
        // result is a new object and this one stays unchanged.
        return JsonHelper.getInstance().fromJson(json,
                TypeToken.getParameterized(ResponseContainer.class, clazz).getType());
    }

    public ResponseContent<T> getResponse() {
        return response;
    }
}
