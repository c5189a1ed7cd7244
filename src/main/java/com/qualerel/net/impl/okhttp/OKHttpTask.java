/*
 * Runs RealRequests synchronously on OkHttp. executed converts the request, registers its Call so
 * cancel can reach it, and reads the whole body into a RealResponse. It unregisters the Call when
 * it finishes. Any HTTP status is returned as is; invalid URLs, IO failures and cancellation
 * become HttpException codes -1, -2 and -4.
 */
package com.qualerel.net.impl.okhttp;

import com.qualerel.net.HttpTask;
import com.qualerel.net.RealHeaders;
import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于OkHttp 3的HttpTask
 */
public class OKHttpTask implements HttpTask {

    /**
     * Replaced wholesale by the synchronized setters, each building a new client from the current
     * one; volatile lets executed see the newest client, while calls already running keep the
     * client they started with.
     */
    private volatile OkHttpClient mClient = new OkHttpClient();

    /**
     * 正在执行的请求，供cancel找到对应的Call
     */
    private final Map<RealRequest, Call> mCalls = new ConcurrentHashMap<>();

    @Override
    public synchronized void setConnectTimeout(long timeout, TimeUnit unit) {
        mClient = mClient.newBuilder().connectTimeout(timeout, unit).build();
    }

    @Override
    public synchronized void setReadTimeout(long timeout, TimeUnit unit) {
        mClient = mClient.newBuilder().readTimeout(timeout, unit).build();
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        mClient = mClient.newBuilder().sslSocketFactory(socketFactory).build();
    }

    @Override
    public synchronized void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mClient = mClient.newBuilder().hostnameVerifier(hostnameVerifier).build();
    }

    @Override
    public RealResponse executed(RealRequest request) throws HttpException {
        Call call;
        try {
            call = mClient.newCall(toOkRequest(request));
        } catch (IllegalArgumentException e) {
            // url不合法
            throw new HttpException(-1, e.getMessage());
        }
        // Registered before execute so a cancel from another thread during the blocking call can
        // find it; the map key is the RealRequest object itself.
        mCalls.put(request, call);
        try {
            Response response = call.execute();
            try {
                ResponseBody body = response.body();
                // string() reads the whole body into memory; the close in the finally below
                // releases the response even if reading fails.
                String content = body == null ? null : body.string();
                return new RealResponse(response.code(), toRealHeaders(response.headers()), content);
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // OkHttp reports a cancelled call as an IOException, so the cancel flag is checked to
            // tell -4 apart from an ordinary -2 failure.
            if (call.isCanceled()) {
                throw new HttpException(-4, "Canceled!");
            }
            throw new HttpException(-2, "网络连接失败，请稍后重试");
        } finally {
            // Runs on every exit, unchecked exceptions included, so a finished request no longer
            // counts as running.
            mCalls.remove(request);
        }
    }

    @Override
    public boolean cancel(RealRequest request) {
        Call call = mCalls.get(request);
        if (call == null) {
            // Also false once executed has returned, because the entry is removed then.
            return false;
        }
        call.cancel();
        return true;
    }

    private static Request toOkRequest(RealRequest request) {
        Request.Builder builder = new Request.Builder().url(request.url());
        RealHeaders headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        RealRequest.Body body = request.body();
        if (body == null) {
            builder.get();
        } else {
            String mediaType = body.mediaType();
            // A null media type is passed as null and null content becomes "", so a POST always
            // has a body object.
            builder.post(RequestBody.create(mediaType == null ? null : MediaType.parse(mediaType),
                    body.string() == null ? "" : body.string()));
        }
        return builder.build();
    }

    private static RealHeaders toRealHeaders(Headers headers) {
        RealHeaders realHeaders = new RealHeaders();
        for (int i = 0; i < headers.size(); i++) {
            realHeaders.addHeader(headers.name(i), headers.value(i));
        }
        return realHeaders;
    }
}
