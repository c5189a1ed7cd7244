/*
 * Base strategy: requests are only checked for null, which raises HttpException(-1), and responses
 * pass through untouched, leaving signing and checks to subclasses.
 */
package com.qualerel.netframe.serv.strategy;

import com.qualerel.net.RealRequest;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.serv.Strategy;

public class SecureStrategy implements Strategy {
    @Override
    public void interceptRequest(RealRequest request) throws HttpException {
        if (request == null) {
            throw new HttpException(-1);
        }
    }

    @Override
    public void interceptResponse(RealResponse response) throws HttpException {

    }
}
