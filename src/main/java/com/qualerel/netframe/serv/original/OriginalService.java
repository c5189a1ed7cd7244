/*
 * Base for services that call a plain url on the original gateway. The url is fixed at
 * construction, no extra headers are supplied and no interception strategy applies. gatewayType is
 * final, so subclasses only choose the request type.
 */
package com.qualerel.netframe.serv.original;

import com.qualerel.net.RealHeaders;
import com.qualerel.netframe.IService;
import com.qualerel.netframe.serv.GatewayType;
import com.qualerel.netframe.serv.Strategy;

public abstract class OriginalService implements IService {
    private final String mUrl;

    public OriginalService(String url) {
        this.mUrl = url;
    }

    @Override
    public String url() {
        return mUrl;
    }

    @Override
    public RealHeaders headers() {
        return null;
    }

    @Override
    public Strategy interceptor() {
        return Strategy.NONE;
    }

    @Override
    public final GatewayType gatewayType() {
        return GatewayType.ORIGINAL;
    }
}
