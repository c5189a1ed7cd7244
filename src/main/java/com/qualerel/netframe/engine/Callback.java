package com.qualerel.netframe.engine;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;

/**
 * 网络回调 抽象层
 */
public interface Callback {

    /**
     * 成功回调，可操作原始的RealResponse
     *
     * @param realResponse 原始响应，可自行解析
     * @return 自定义返回值
     * @throws HttpException 异常
     */
    ResponseRet onResponse(RealResponse realResponse) throws HttpException;

    /**
     * 失败回调
     *
     * @param realRequest   实际上的请求
     * @param httpException 对应异常
     */
    void onFailure(RealRequest realRequest, HttpException httpException);

    /**
     * 返回给调用方的结果
     */
    interface ResponseRet {
        /**
         * onResponse may return null, as ResponseCallback does; the result is stored in the
         * request flow together with the raw response.
         */
        Object get(String key);
    }

}
