/*
 * Adapter for callers that only need success: onSuccess stays abstract, while business errors,
 * failures and cancellations fall into empty defaults unless a subclass overrides them.
 */
package com.qualerel.netframe;

import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;

/**
 * 只需实现onSuccess的回调，其余结果默认不处理
 */
public abstract class IRequestCallback implements IRequestListener {

    @Override
    public abstract void onSuccess(JsonResponse response, RequestInfo requestInfo);

    @Override
    public void onBizError(JsonResponse response, RequestInfo requestInfo) {
    }

    @Override
    public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
    }

    @Override
    public void onCanceled(CancelInfo cancelInfo) {
    }
}
