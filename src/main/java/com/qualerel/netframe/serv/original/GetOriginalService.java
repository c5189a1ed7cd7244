/*
 * Original-gateway service for a fixed url that sends its request as GET.
 */
package com.qualerel.netframe.serv.original;

import com.qualerel.netframe.serv.RequestType;

public class GetOriginalService extends OriginalService {

    public GetOriginalService(String url) {
        super(url);
    }

    @Override
    public RequestType requestType() {
        return RequestType.GET;
    }
}
