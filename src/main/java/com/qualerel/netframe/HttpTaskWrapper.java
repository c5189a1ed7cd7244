/*
 * Adapts NetEngine to the listener API. sendRequest gets a RequestHolder from the engine and
 * enqueues a WrapperCallback. That callback checks and parses the response, decides success from
 * rspType and posts the matching listener call to the main thread. It returns parse time and a
 * business-error mark for RequestFlow tracking, and maps failures to onCanceled or onError;
 * cancelling goes by key through the engine.
 */
package com.qualerel.netframe;

import android.os.Handler;
import android.os.Looper;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.engine.Callback;
import com.qualerel.netframe.engine.NetEngine;
import com.qualerel.netframe.engine.RequestHolder;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.netframe.track.RequestFlow;

import java.util.HashMap;

/**
 * 通过NetEngine异步发送请求，解析网关响应并在主线程回调IRequestListener：
 * <br/>rspType为"0" -> onSuccess；其它rspType -> onBizError；
 * <br/>HTTP状态码非200或响应无法解析 -> onError(-51)；网络异常 -> onError（-50/-2等）；取消 -> onCanceled
 */
public class HttpTaskWrapper implements TaskWrapper {

    private static final String RSP_TYPE_SUCCESS = "0";

    /**
     * A single main-looper Handler shared by all wrappers; every listener call is posted through
     * it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final NetEngine mNetEngine;

    public HttpTaskWrapper(NetEngine netEngine) {
        mNetEngine = netEngine;
    }

    @Override
    public void sendRequest(Requester requester, IRequestListener listener) {
        RequestHolder holder = mNetEngine.newRequestHolder(requester);
        holder.enqueue(new WrapperCallback(holder, requester, listener));
    }

    @Override
    public void cancelRequest(String key) {
        mNetEngine.cancel(key);
    }

    private static class WrapperCallback implements Callback {
        private final RequestHolder mHolder;
        private final Requester mRequester;
        private final IRequestListener mListener;

        WrapperCallback(RequestHolder holder, Requester requester, IRequestListener listener) {
            mHolder = holder;
            mRequester = requester;
            mListener = listener;
        }

        @Override
        public ResponseRet onResponse(RealResponse realResponse) throws HttpException {
            // Only exactly 200 passes; any other status, including other 2xx codes, is thrown as
            // -51 instead of reaching the listener here.
            if (realResponse.code() != 200) {
                throw new HttpException(-51, "服务器开小差了，请稍后重试");
            }
            // Times only the JSON parse; the elapsed milliseconds go into the returned result
            // under KEY_TIME_PARSE.
            long timeParse = System.currentTimeMillis();
            final JsonResponse response = new JsonResponse(realResponse.body().string(), false,
                    mRequester.responseClass());
            timeParse = System.currentTimeMillis() - timeParse;
            // A response that parses without a header is treated the same as a bad status: -51.
            if (response.getHeader() == null) {
                throw new HttpException(-51, "服务器开小差了，请稍后重试");
            }

            final RequestInfo requestInfo = new RequestInfo(mRequester);
            final boolean success = RSP_TYPE_SUCCESS.equals(response.getRspType());
            // With no listener the response is still parsed and the tracking result still
            // returned.
            if (mListener != null) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            mListener.onSuccess(response, requestInfo);
                        } else {
                            mListener.onBizError(response, requestInfo);
                        }
                    }
                });
            }

            final HashMap<String, Object> ret = new HashMap<>();
            ret.put(RequestFlow.KEY_TIME_PARSE, timeParse);
            // Success leaves KEY_RESULT unset; a business error sets it to RET_BIZ_MASK, so
            // rspType "1" yields a result holding both the parse time and that mark.
            if (!success) {
                ret.put(RequestFlow.KEY_RESULT, RequestFlow.RET_BIZ_MASK);
            }
            // Read-only view over the map: the engine can query values by key but cannot change
            // them.
            return new ResponseRet() {
                @Override
                public Object get(String key) {
                    return ret.get(key);
                }
            };
        }

        @Override
        public void onFailure(RealRequest realRequest, final HttpException httpException) {
            // Without a listener, failures are dropped silently.
            if (mListener == null) {
                return;
            }
            // 执行中被取消时，底层可能先抛出网络异常，这里一律按取消处理
            final boolean canceled = httpException.getCode() == -4 || mHolder.isCanceled();
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (canceled) {
                        mListener.onCanceled(new CancelInfo());
                    } else {
                        // Code and message pass straight through, so an IO failure reaches the
                        // listener as -2 with its message.
                        mListener.onError(new ErrorInfo(httpException.getCode(), httpException.getMessage()),
                                new RequestInfo(mRequester));
                    }
                }
            });
        }
    }
}
