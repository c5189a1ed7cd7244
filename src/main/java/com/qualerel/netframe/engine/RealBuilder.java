/*
 * Base for builders that turn the Requester they hold into the RealRequest that the HttpTask
 * sends.
 */
package com.qualerel.netframe.engine;

import com.qualerel.net.RealRequest;
import com.qualerel.netframe.Requester;

/**
 * Builder 抽象层
 */
public abstract class RealBuilder {

    private final Requester mRequester;

    public RealBuilder(Requester requester) {
        mRequester = requester;
    }

    protected Requester getRequester() {
        return mRequester;
    }

    public abstract RealRequest build();
}
