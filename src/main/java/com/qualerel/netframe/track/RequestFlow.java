/*
 * Collects tracking data for one request: the requester, the real request and response or the
 * error, and a string-keyed map of timings, sizes and a result code. setRealRequest records the
 * request body size. Then either setRealResponse copies parse and server times and ORs the
 * callback's result bits into RET_SUCCESS, or setError records RET_FAILED and size -1. toString
 * renders the service url, the service name for gateway services, and every property.
 */
package com.qualerel.netframe.track;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.engine.Callback;
import com.qualerel.netframe.serv.GatewayType;
import com.qualerel.netframe.serv.gateway.GatewayService;

import java.util.HashMap;
import java.util.Iterator;

public class RequestFlow {
    private final Requester mRequester;
    private RealRequest mRealRequest;
    private RealResponse mRealResponse;
    private HttpException mException;
    /**
     * Values are mixed types: timings copied from the callback result, integer sizes and the
     * integer result code.
     */
    private final HashMap<String, Object> mProperties;

    public static final String KEY_RESULT = "ret";
    public static final String KEY_TIME_BUILD = "time-build";
    public static final String KEY_TIME_RTT = "time-rtt";
    public static final String KEY_TIME_PARSE = "time-parse";
    public static final String KEY_TIME_SERVER = "time-server";
    public static final String KEY_SIZE_REQUEST = "size-request";
    public static final String KEY_SIZE_RESPONSE = "size-response";
    /**
     * Result bits: setRealResponse always sets RET_SUCCESS and ORs in the callback's bits, such as
     * RET_BIZ_MASK; setError stores RET_FAILED instead.
     */
    public static final int RET_SUCCESS = 1 << 3;
    public static final int RET_BIZ_MASK = 1 << 2;
    public static final int RET_FAILED = 22;

    public RequestFlow(Requester requester) {
        mRequester = requester;
        mProperties = new HashMap<>();
    }

    public Requester requester() {
        return mRequester;
    }

    public RealRequest realRequest() {
        return mRealRequest;
    }

    public RealResponse realResponse() {
        return mRealResponse;
    }

    public HttpException error() {
        return mException;
    }

    public Object getProperties(String key) {
        return mProperties.get(key);
    }

    public void setRealRequest(RealRequest realRequest) {
        this.mRealRequest = realRequest;

        RealRequest.Body body = realRequest.body();
        // Size is the body text's character count, or -1 without a body. realRequest itself must
        // be non-null.
        addProperties(KEY_SIZE_REQUEST, body == null ? -1 : body.string().length());
    }

    public void setRealResponse(Callback.ResponseRet responseRet, RealResponse realResponse) {
        this.mRealResponse = realResponse;

        int resultWrapper = RET_SUCCESS;
        if (responseRet != null) {
            addProperties(KEY_TIME_PARSE, responseRet.get(KEY_TIME_PARSE));
            addProperties(KEY_TIME_SERVER, responseRet.get(KEY_TIME_SERVER));

            Object resultTypeMask = responseRet.get(KEY_RESULT);
            if (resultTypeMask != null) {
                // The result entry must be an Integer. For example, a mask of RET_BIZ_MASK gives 8
                // | 4 = 12.
                resultWrapper |= ((Integer) resultTypeMask).intValue();
            }
        }

        RealResponse.Body body = realResponse.body();
        // realResponse must be non-null even though responseRet may be null.
        addProperties(KEY_SIZE_RESPONSE, body == null ? -1 : body.string().length());
        addProperties(KEY_RESULT, resultWrapper);
    }

    public void setError(HttpException e) {
        this.mException = e;

        addProperties(KEY_SIZE_RESPONSE, -1);
        addProperties(KEY_RESULT, RET_FAILED);
    }

    public void addProperties(String key, Object data) {
        mProperties.put(key, data);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("url : ").append(mRequester.service().url())
                .append("\n");
        // Only services reporting the GATEWAY type are cast to GatewayService for the service
        // name.
        if (mRequester.service().gatewayType() == GatewayType.GATEWAY) {
            buffer.append("serviceName : ").append(((GatewayService) mRequester.service()).serviceName())
                    .append("\n");
        }
        // HashMap iteration order is unspecified, so property lines may appear in any order.
        Iterator<String> iterator = mProperties.keySet().iterator();
        while (iterator.hasNext()) {
            String tmp = iterator.next();
            buffer.append(tmp)
                    .append(" : ")
                    .append(mProperties.get(tmp))
                    .append("\n");
        }
        return buffer.toString();
    }
}
