package com.qualerel.netframe;

/**
 * 请求发送层：发送Requester并把结果交给IRequestListener
 */
public interface TaskWrapper {

    /**
     * @param requester 请求
     * @param listener  结果回调，可为null
     */
    void sendRequest(Requester requester, IRequestListener listener);

    void cancelRequest(String key);
}
