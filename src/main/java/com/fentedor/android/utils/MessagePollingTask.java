/*
 * Repeatedly posts itself on a main-thread Handler to fetch an unread-message count, stores the
 * count in the shared memory cache, and reschedules after the delay the server returns. start
 * posts the first run, and each run sends one background request. Every callback path reschedules
 * through schedule, which checks the running flag. stop clears that flag, drops pending posts and
 * cancels the in-flight request, so no further run is queued.
 */
package com.fentedor.android.utils;

import android.os.Handler;
import android.os.Looper;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.TaskWrapper;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.WrapperFactory;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.entity.reqbody.RedPointReq;
import com.fentedor.android.entity.resbody.RedPointRes;
import com.fentedor.android.webservice.EduParamter;

/**
 * 轮询消息红点（GET_RED_POINT），未读数记在 MemoryCache.myMessageCount，
 * 下次轮询的间隔由服务端的 intervalSeconds 决定
 */
public class MessagePollingTask implements Runnable {

    private static final int DEFAULT_INTERVAL_SECONDS = 60;

    /**
     * The Handler is bound to the main looper, so every run and reschedule happens on the UI
     * thread no matter which thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TaskWrapper mTasker = WrapperFactory.createBackground();
    private String mRequestKey;
    private boolean mRunning;

    public void start() {
        // The flag stops a second start from queuing a parallel chain of runs.
        if (!mRunning) {
            mRunning = true;
            mHandler.post(this);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(this);
        if (mRequestKey != null) {
            mTasker.cancelRequest(mRequestKey);
        }
    }

    @Override
    public void run() {
        // A logged-out user skips the request but polling continues at the default pace, so it
        // resumes once login happens.
        if (!MemoryCache.Instance.isLogin) {
            schedule(DEFAULT_INTERVAL_SECONDS);
            return;
        }
        RedPointReq req = new RedPointReq();
        req.userId = MemoryCache.Instance.getMemberId();
        req.storeId = MemoryCache.Instance.storeId;
        Requester requester = RequesterFactory.create(new WebService(EduParamter.GET_RED_POINT), req,
                RedPointRes.class);
        // The key is kept so stop can cancel this request.
        mRequestKey = requester.key();
        mTasker.sendRequest(requester, new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                RedPointRes res = (RedPointRes) jsonResponse.getPreParseResponseBody();
                int interval = DEFAULT_INTERVAL_SECONDS;
                if (res != null) {
                    MemoryCache.Instance.myMessageCount = StringConversionUtil.parseInt(res.newMessageCount, 0);
                    // The server-supplied seconds are parsed with a 60-second default, and
                    // schedule further replaces zero or negative values.
                    interval = StringConversionUtil.parseInt(res.intervalSeconds, DEFAULT_INTERVAL_SECONDS);
                }
                schedule(interval);
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                schedule(DEFAULT_INTERVAL_SECONDS);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                schedule(DEFAULT_INTERVAL_SECONDS);
            }
        });
    }

    private void schedule(int seconds) {
        if (mRunning) {
            // Non-positive intervals fall back to 60. The multiply is done in long, so 90 seconds
            // becomes 90000 ms.
            mHandler.postDelayed(this, (seconds > 0 ? seconds : DEFAULT_INTERVAL_SECONDS) * 1000L);
        }
    }
}
