/*
 * Possible outcomes of one request; HttpTaskWrapper posts one of these for each response or
 * failure the engine reports to it.
 */
package com.qualerel.netframe;

import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;

/**
 * 请求结果回调，均在主线程执行
 */
public interface IRequestListener {

    /**
     * 业务成功（rspType为"0"）
     */
    void onSuccess(JsonResponse response, RequestInfo requestInfo);

    /**
     * 业务失败（rspType不为"0"）
     */
    void onBizError(JsonResponse response, RequestInfo requestInfo);

    /**
     * 网络、服务器或解析错误
     */
    void onError(ErrorInfo errInfo, RequestInfo requestInfo);

    /**
     * Called instead of onError when the request was cancelled.
     */
    void onCanceled(CancelInfo cancelInfo);
}
