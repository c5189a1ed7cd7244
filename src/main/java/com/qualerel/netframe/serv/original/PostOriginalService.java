/*
 * Original-gateway service for a fixed url that sends its request as POST.
 */
package com.qualerel.netframe.serv.original;

import com.qualerel.netframe.serv.RequestType;

public class PostOriginalService extends OriginalService {
    public PostOriginalService(String url) {
        super(url);
    }

    @Override
    public RequestType requestType() {
        return RequestType.POST;
    }
}
