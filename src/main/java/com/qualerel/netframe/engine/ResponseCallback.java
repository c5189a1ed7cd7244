/*
 * Empty Callback: failures are ignored, and onResponse returns null, which RequestHolder records
 * as the result. Subclasses can override just one method.
 */
package com.qualerel.netframe.engine;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;

/**
 * Simple Callback implementation
 */
public class ResponseCallback implements Callback {
    @Override
    public void onFailure(RealRequest realRequest, HttpException httpException) {
    }

    @Override
    public ResponseRet onResponse(RealResponse realResponse) throws HttpException {
        return null;
    }
}
