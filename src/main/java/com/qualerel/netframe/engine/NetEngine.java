/*
 * Pairs a TaskQueue, which schedules and caps asynchronous requests, with the HttpTask that sends
 * them and an optional FlowHandler for request tracking. Each RequestHolder it creates runs
 * through these three. The setters pass straight to the HttpTask, which ChainContext shares among
 * its engines, and cancellation goes through the queue.
 */
package com.qualerel.netframe.engine;

import com.qualerel.net.HttpTask;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.track.FlowHandler;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 持有：
 * <br/>{@link TaskQueue}调度和线程池
 * <br/>请求用的HttpTask
 * <br/>{@link Requester}
 */
public class NetEngine {

    private final TaskQueue mTaskQueue;
    private final HttpTask mHttpTask;
    private FlowHandler mFlowHandler;

    public NetEngine(TaskQueue taskQueue, HttpTask httpTask) {
        this(taskQueue, httpTask, null);
    }

    public NetEngine(TaskQueue taskQueue, HttpTask httpTask, FlowHandler flowHandler) {
        mTaskQueue = taskQueue;
        mHttpTask = httpTask;
        mFlowHandler = flowHandler;
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        mHttpTask.setConnectTimeout(timeout, unit);
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        mHttpTask.setReadTimeout(timeout, unit);
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        mHttpTask.setSSLSocketFactory(socketFactory);
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHttpTask.setHostnameVerifier(hostnameVerifier);
    }

    public void setFlowHandler(FlowHandler flowHandler) {
        mFlowHandler = flowHandler;
    }

    public TaskQueue getTaskQueue() {
        return mTaskQueue;
    }

    public HttpTask getHttpTask() {
        return mHttpTask;
    }

    /**
     * The holder receives the FlowHandler in place now, so a later setFlowHandler call does not
     * reach holders already created. A null handler makes the holder use
     * FlowHandler.DEFAULT_REQUEST_HANDLER.
     */
    public RequestHolder newRequestHolder(Requester requester) {
        return new RequestHolder(this, requester, mFlowHandler);
    }

    public void cancel(String key) {
        getTaskQueue().cancel(key);
    }

    /**
     * Only marks the holders now in the queue as canceled; the engine still accepts new requests.
     */
    public void destroy() {
        getTaskQueue().cancelAll();
    }

}
