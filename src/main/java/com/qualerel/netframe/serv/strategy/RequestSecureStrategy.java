/*
 * Signs outgoing requests. After the base null check, it adds a protocol version header and a
 * reqdata header. That header holds the MD5 of the request body text followed by requestKey().
 * Subclasses supply the version and the key.
 */
package com.qualerel.netframe.serv.strategy;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.net.RealHeaders;
import com.qualerel.net.RealRequest;
import com.qualerel.net.exception.HttpException;

public abstract class RequestSecureStrategy extends SecureStrategy {
    public static final String HTTP_HEAD_REQ_DATA = "reqdata";
    public static final String HTTP_HEAD_SEC_VER = "secver";

    @Override
    public void interceptRequest(RealRequest request) throws HttpException {
        // The base call runs first, so a null request raises HttpException(-1) before headers() is
        // dereferenced. request.body() must be non-null for the digest.
        super.interceptRequest(request);

        RealHeaders reqHeaders = request.headers();
        // 添加安全协议版本头
        reqHeaders.addHeader(HTTP_HEAD_SEC_VER, String.valueOf(secureVersion()));
        // 添加reqdata头
        reqHeaders.addHeader(HTTP_HEAD_REQ_DATA, MD5.getMD5(request.body().string() + requestKey()));
    }

    /**
     * 安全协议版本
     *
     * @return 安全协议版本 v4为4,v5为5
     */
    protected abstract int secureVersion();

    /**
     * 请求生成reqdata的key
     *
     * @return key
     */
    protected abstract String requestKey();


}
