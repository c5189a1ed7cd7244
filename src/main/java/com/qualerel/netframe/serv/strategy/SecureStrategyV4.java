/*
 * Version 4 strategy that also carries a session id. Each request gets the parent's secver and
 * reqdata headers plus an sxx header read from the inner cache. Each response with a non-empty sxx
 * header overwrites that cached id. Both paths use the context held by ChainContext.
 */
package com.qualerel.netframe.serv.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.qualerel.cache.Cache;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.chain.ChainContext;

public class SecureStrategyV4 extends ResponseSecureStrategy {
    private static final String SERVER_CONFIG = "config";
    private static final String SERVER_SESSION = "session";

    private static final String HTTP_HEAD_SESSION_ID = "sxx";

    @Override
    protected String responseKey() {
        return "RESPONSE_KEY_PLACEHOLDER";
    }

    @Override
    protected String requestKey() {
        return "REQUEST_KEY_PLACEHOLDER";
    }

    @Override
    protected int secureVersion() {
        return 4;
    }

    @Override
    public void interceptRequest(RealRequest request) throws HttpException {
        // Parent headers are added first, so the null check and the reqdata digest happen before
        // the session header is read.
        super.interceptRequest(request);

        // 添加sessionId
        request.headers().addHeader(HTTP_HEAD_SESSION_ID,
                restore(ChainContext.getInstance().getContext()));
    }

    @Override
    public void interceptResponse(RealResponse response) throws HttpException {
        // 保存sessionId
        String newSessionId = response.header(HTTP_HEAD_SESSION_ID);
        // An empty or missing header keeps the stored id, so the last non-empty value sent by the
        // server persists.
        if (!TextUtils.isEmpty(newSessionId)) {
            save(ChainContext.getInstance().getContext(), newSessionId);
        }
    }

    public void save(Context context, String sessionId) {
        // save and restore share the config/session inner-cache path with no expiry, so restore
        // reads what the latest save wrote.
        Cache.with(context)
                .load().useInner()
                .path(SERVER_CONFIG, SERVER_SESSION)
                .forever()
                .writeString(sessionId);
    }

    public String restore(Context context) {
        String ret = Cache.with(context)
                .load().useInner()
                .path(SERVER_CONFIG, SERVER_SESSION)
                .forever()
                .readString();
        // When nothing is stored, the header gets an empty value rather than null.
        return ret == null ? "" : ret;
    }
}
