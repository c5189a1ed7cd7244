/*
 * Blocking HTTP executor contract: setters adjust client settings, executed runs a RealRequest on
 * the calling thread and returns its response or throws HttpException, and cancel, called from
 * another thread, stops a request while it runs.
 */
package com.qualerel.net;

import com.qualerel.net.exception.HttpException;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP执行层：同步执行RealRequest并返回RealResponse
 */
public interface HttpTask {

    void setConnectTimeout(long timeout, TimeUnit unit);

    void setReadTimeout(long timeout, TimeUnit unit);

    void setSSLSocketFactory(SSLSocketFactory socketFactory);

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    /**
     * 同步执行请求；IO异常/超时为 -2，请求被取消为 -4
     */
    RealResponse executed(RealRequest request) throws HttpException;

    /**
     * 取消正在执行的请求，请求不在执行中时返回false
     */
    boolean cancel(RealRequest request);
}
