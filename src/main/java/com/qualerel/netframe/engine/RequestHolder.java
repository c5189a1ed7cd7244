/*
 * Carries one Requester through a call. Its RealBuilder makes a RealRequest, the FlowHandler and
 * the service's Strategy see the request before and after, and the engine's HttpTask sends it. The
 * synchronous path runs on the caller's thread and is tracked only in the queue's executed list.
 * The asynchronous path wraps the holder in an AsyncRequestHolder, which the TaskQueue runs on its
 * pool within its caps. A RequestFlow collects timings, the request, and the result or error for
 * the FlowHandler.
 */
package com.qualerel.netframe.engine;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.exception.NetworkException;
import com.qualerel.netframe.serv.Strategy;
import com.qualerel.netframe.track.FlowHandler;
import com.qualerel.netframe.track.RequestFlow;
import com.qualerel.netframe.util.NetworkUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 中转站
 * <br/>Requester -> RealRequest -> RealResponse(Callback)
 */
public class RequestHolder {
    private final NetEngine mNetEngine;
    private final Requester mRequester;
    private final RequestFlow mRequestFlow;
    private final FlowHandler mFlowHandler;

    private volatile boolean isCanceled;
    private Strategy mInterceptor;
    private String mHost;
    /**
     * Null until getResponse builds the request. It is volatile so that cancel on another thread
     * can see it and abort the call in flight.
     */
    private volatile RealRequest mRealRequest;

    /**
     * @param netEngine   net engine
     * @param requester   requester
     * @param flowHandler flow handler
     */
    RequestHolder(NetEngine netEngine, Requester requester, FlowHandler flowHandler) {
        mNetEngine = netEngine;
        mRequester = requester;
        mRequestFlow = new RequestFlow(requester);
        mFlowHandler = flowHandler == null ? FlowHandler.DEFAULT_REQUEST_HANDLER : flowHandler;
        // The requester and its service must be non-null. A missing Strategy becomes
        // Strategy.NONE, so later calls need no null check.
        mInterceptor = mRequester.service().interceptor();
        if (mInterceptor == null) {
            mInterceptor = Strategy.NONE;
        }
        mHost = splitUrl(requester.service().url());
    }

    /**
     * 获取 host
     *
     * @param url 请求服务地址
     */
    private String splitUrl(String url) {
        // An unparsable URL gives an empty host, so all such requests count as one host in the
        // queue's per-host cap.
        String host = "";
        try {
            URL fullUrl = new URL(url);
            host = fullUrl.getHost();
        } catch (MalformedURLException ignore) {
        }
        return host;
    }

    /**
     * 同步执行
     */
    public RealResponse executed() throws HttpException {
        // The holder stays in the executed list only while the call runs, so TaskQueue.cancel can
        // reach it, and finished removes it even when the call throws. This path does not count
        // against the running caps.
        try {
            mNetEngine.getTaskQueue().executed(this);
            return getResponse();
        } finally {
            mNetEngine.getTaskQueue().finished(this);
        }
    }

    /**
     * 异步调用
     */
    public void enqueue(Callback responseCallback) {
        mNetEngine.getTaskQueue().enqueue(new AsyncRequestHolder(responseCallback));
    }

    /**
     * 取消请求
     */
    public boolean cancel() {
        isCanceled = true;
        // Returns false while the request is not yet built, but the flag stays set, so a queued
        // async holder still fails with code -4 when it starts.
        return mRealRequest != null && mNetEngine.getHttpTask().cancel(mRealRequest);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public String key() {
        return mRequester.key();
    }

    public String host() {
        return mHost == null ? "" : mHost;
    }

    NetEngine netEngine() {
        return mNetEngine;
    }

    Requester requester() {
        return mRequester;
    }

    private RealResponse getResponse() throws HttpException {
        long timeBuild = System.currentTimeMillis();
        //--------------BUILDER---------------
        mRealRequest = mRequester.realBuilder().build();
        timeBuild = System.currentTimeMillis() - timeBuild;
        mRequestFlow.addProperties("time-build", timeBuild);
        //--------------FLOW---------------
        //前置处理
        mFlowHandler.onRequestPrepare(mRequestFlow);
        //拦截处理
        mInterceptor.interceptRequest(mRealRequest);
        // The flow keeps the request after the Strategy has seen it. The connectivity check that
        // follows throws a NetworkException with code -50, so onRequestStart and the send happen
        // only on a connected device.
        mRequestFlow.setRealRequest(mRealRequest);
        // 判断当前网络是否可以链接
        if (!NetworkUtils.isConnected(ChainContext.getInstance().getContext())) {
            // 当前网络不可用
            throw new NetworkException(-50, "Check your network !");
        }
        mFlowHandler.onRequestStart(mRequestFlow);

        long timeRtt = System.currentTimeMillis();
        // time-rtt covers only the HttpTask call. If the call throws, neither interceptResponse
        // nor time-rtt is reached.
        RealResponse response = mNetEngine.getHttpTask().executed(mRealRequest);
        timeRtt = System.currentTimeMillis() - timeRtt;
        mInterceptor.interceptResponse(response);
        mRequestFlow.addProperties("time-rtt", timeRtt);
        return response;
    }

    /**
     * holder + runnable
     */
    public class AsyncRequestHolder implements Runnable {
        private final Callback responseCallback;
        private final String threadName;

        AsyncRequestHolder(Callback responseCallback) {
            this.responseCallback = responseCallback;
            // The URL is added to the pool thread's name while this holder runs, and run restores
            // the old name afterwards.
            this.threadName = requester().service().url();
        }

        public String key() {
            return RequestHolder.this.key();
        }

        public void cancel() {
            RequestHolder.this.cancel();
        }

        public boolean isCanceled() {
            return RequestHolder.this.isCanceled();
        }

        public String host() {
            return RequestHolder.this.host();
        }

        void execute() {
            // When canceled before starting, the callback gets code -4, possibly with a null
            // request, the running slot is freed, and onRequestEnd is skipped.
            if (isCanceled()) {
                responseCallback.onFailure(mRealRequest, new HttpException(-4, "Canceled before!"));
                netEngine().getTaskQueue().dequeue(this);
                return;
            }

            try {
                RealResponse response = null;
                try {
                    response = getResponse();
                } catch (HttpException e) {
                    responseCallback.onFailure(mRealRequest, e);
                    mRequestFlow.setError(e);
                }
                if (response != null) {
                    // A cancel that arrives during the call still ends in onFailure with code -4
                    // instead of onResponse.
                    if (isCanceled()) {
                        HttpException e = new HttpException(-4, "Canceled after!");
                        responseCallback.onFailure(mRealRequest, e);
                        mRequestFlow.setError(e);
                    } else {
                        try {
                            // The callback's result, which may be null, is stored with the raw
                            // response. An HttpException thrown by the callback is reported
                            // through onFailure.
                            Callback.ResponseRet result = responseCallback.onResponse(response);
                            mRequestFlow.setRealResponse(result, response);
                        } catch (HttpException e) {
                            responseCallback.onFailure(mRealRequest, e);
                            mRequestFlow.setError(e);
                        }
                    }
                }
                // 后置处理
                mFlowHandler.onRequestEnd(mRequestFlow);
            } finally {
                // Frees the running slot in every case, which lets the TaskQueue start the next
                // waiting holder that fits its caps.
                netEngine().getTaskQueue().dequeue(this);
            }
        }

        @Override
        public void run() {
            String oldName = Thread.currentThread().getName();
            Thread.currentThread().setName(oldName + ' ' + threadName);
            try {
                execute();
            } finally {
                Thread.currentThread().setName(oldName);
            }
        }
    }

}
