/*
 * Builds a plain GET request to the requester's service url with the service headers, without any
 * gateway wrapping of data.
 */
package com.qualerel.netframe.engine.builder;

import com.qualerel.net.RealRequest;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.engine.RealBuilder;

public class OriginalGetBuilder extends RealBuilder {
    public OriginalGetBuilder(Requester requester) {
        super(requester);
    }

    @Override
    public RealRequest build() {
        final String url = getRequester().service().url();
        // A null url yields a null request instead of a builder call with no target.
        return url == null ? null : new RealRequest.Builder()//
                .url(url)//
                .headers(getRequester().service().headers())//
                .get()//
                .build();
    }
}
