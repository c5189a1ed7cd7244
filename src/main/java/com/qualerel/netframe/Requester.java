/*
 * Holds one request's inputs plus a random key. Instances come from buildPost or from same-package
 * code such as RequesterFactory. realBuilder hands the request to the default RealBuilderFactory.
 */
package com.qualerel.netframe;

import com.qualerel.netframe.engine.RealBuilder;
import com.qualerel.netframe.engine.RealBuilderFactory;
import com.qualerel.netframe.serv.original.PostOriginalService;

import java.util.UUID;

/**
 * 一次请求：服务、请求数据、响应体解析类，以及唯一的key（用于取消请求）
 */
public class Requester {

    private final String mKey;
    private final IService mService;
    private final Object mData;
    private final Class<?> mResponseClass;

    Requester(IService service, Object data, Class<?> responseClass) {
        // A new random UUID per instance, so two requests with equal data still get different
        // cancel keys.
        mKey = UUID.randomUUID().toString();
        mService = service;
        mData = data;
        mResponseClass = responseClass;
    }

    /**
     * 直接POST原始内容（不走网关，无安全策略）
     *
     * @param url  请求地址
     * @param body 请求内容
     */
    public static Requester buildPost(String url, String body) {
        // The raw body string is the data, and no response class is set.
        return new Requester(new PostOriginalService(url), body, null);
    }

    public String key() {
        return mKey;
    }

    public IService service() {
        return mService;
    }

    public Object data() {
        return mData;
    }

    /**
     * 响应body要解析成的类，可为null
     */
    public Class<?> responseClass() {
        return mResponseClass;
    }

    public RealBuilder realBuilder() {
        return RealBuilderFactory.DEFAULT.create(this);
    }
}
