/*
 * Request builder whose build returns null for every requester, so it never yields a RealRequest.
 */
package com.qualerel.netframe.engine.builder;

import com.qualerel.net.RealRequest;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.engine.RealBuilder;

public class GatewayPbBuilder extends RealBuilder {

    public GatewayPbBuilder(Requester requester) {
        super(requester);
    }

    @Override
    public RealRequest build() {
        return null;
    }
}
