/*
 * Wraps one raw JSON response string with its header and, optionally, a body parsed up front. Both
 * come from the same text: the header from the response.header node, and the body through
 * ResponseContainer, whose parse failures are swallowed into null. The rsp accessors read the
 * stored header and return null when none could be parsed.
 */
package com.qualerel.netframe.entity;

import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.lib.core.encode.json.entity.JSONException;
import com.qualerel.lib.core.encode.json.entity.JSONObject;

/**
 * 记录网络请求返回的结果
 *
 */
public class JsonResponse{
    /**
     * response的内容体
     */
    private final Object responseBody;
    /**
     * 返回的内容
     */
    private final String response;
    /**
     * 响应头
     */
    private final ResponseContent.Header header;
    /**
     * 标识该次请求结果是否是读取的缓存中的数据
     */
    private final boolean isFromCache;

    public JsonResponse(String response, boolean isFromCache, Class<?> clazz) {
        this(response, isFromCache, clazz, null);
    }

    public JsonResponse(String response, boolean isFromCache, Class<?> clazz, ResponseContent.Header header) {
        // response must be assigned before the header and body are derived, since both helpers
        // parse this.response.
        this.response = response;
        this.isFromCache = isFromCache;
        // A supplied header takes precedence over parsing the text.
        this.header = header == null ? getResponseHeader() : header;
        // A null clazz skips body parsing, leaving getPreParseResponseBody null.
        this.responseBody = clazz == null ? null : getResponseBody(clazz);
    }

    /**
     * 返回原始的响应内容
     *
     * @return
     */
    public String getResponseContent() {
        return this.response;
    }

    /**
     * 返回内容体
     *
     * @param <T>
     * @param bodyClass
     * @return
     */
    public <T> T getResponseBody(Class<T> bodyClass) {
        ResponseContent<T> rsp = getResponseContent(bodyClass);
        return rsp != null ? rsp.getBody() : null;
    }

    public <T> T getPreParseResponseBody() {
        // Unchecked cast: asking for a type other than the constructor's clazz fails with
        // ClassCastException where the result is used.
        return (T) this.responseBody;
    }
    
    private ResponseContent.Header getResponseHeader() {
        ResponseContent.Header holder = null;
        try {
            // Expects text shaped like {"response":{"header":{...}}}; a missing response node or
            // malformed JSON leaves the header null.
            JSONObject root = new JSONObject(response);
            JSONObject responseNode = root.optJSONObject("response");
            if(responseNode != null){
            	String headerStr = responseNode.optString("header");
            	holder = headerStr == null ? null : JsonHelper.getInstance().fromJson(headerStr, ResponseContent.Header.class);	
            }
        } catch (JSONException e) {
        }
        return holder;
    }

    /**
     * 解析json字符串，并返回ResponseContent
     *
     * @param <T>
     * @param clazz
     * @return
     */
    public <T> ResponseContent<T> getResponseContent(Class<T> clazz) {
        ResponseContent<T> holder = null;
        try {
            ResponseContainer<T> container = new ResponseContainer<>();
            container = container.fromJson(response, clazz);
            // Any exception during parsing yields null rather than propagating.
            holder = container.getResponse();
        } catch (Exception e) {
        }
        return holder;
    }

    /**
     * 返回码(提供给请求端，可以根据返回码来执行相应的业务)
     *
     * @return
     */
    public String getRspCode() {
        // A null header, e.g. from unparseable text, makes all three rsp getters return null.
        return header == null ? null : header.getRspCode();
    }

    /**
     * 返回类型
     *
     * @return
     */
    public String getRspType() {
        return header == null ? null : header.getRspType();
    }

    /**
     * 错误描述
     *
     * @return
     */
    public String getRspDesc() {
        return header == null ? null : header.getRspDesc();
    }

    public ResponseContent.Header getHeader() {
        return header;
    }

    /**
     * 数据是否来自缓存
     *
     * @return
     */
    public boolean isFromCache() {
        return isFromCache;
    }
}
