/*
 * Builds a POST request to the service url whose JSON-typed body is the requester data's toString,
 * sent as is without gateway wrapping.
 */
package com.qualerel.netframe.engine.builder;

import com.qualerel.net.RealRequest;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.engine.RealBuilder;

public class OriginalPostBuilder extends RealBuilder {
    public OriginalPostBuilder(Requester requester) {
        super(requester);
    }

    @Override
    public RealRequest build() {
        final String url = getRequester().service().url();
        // A null url returns null; otherwise the data must be non-null, since toString is called
        // on it.
        return url == null ? null : new RealRequest.Builder()//
                .url(url)//
                .headers(getRequester().service().headers())//
                .post(RealRequest.Body.create("application/json", getRequester().data().toString()))//
                .build();
    }
}
