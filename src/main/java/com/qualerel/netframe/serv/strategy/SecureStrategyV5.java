/*
 * Version 5 strategy: it sends the V4 headers and session id with secver 5. It also adds an
 * alisign header that signs the request body with the Keystore secure key through the wireless
 * security SDK.
 */
package com.qualerel.netframe.serv.strategy;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.alibaba.wireless.security.jaq.SecuritySignature;
import com.qualerel.lib.biz.openssl.Keystore;
import com.qualerel.net.RealRequest;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.chain.ChainContext;

public class SecureStrategyV5 extends SecureStrategyV4 {
    private static final String HTTP_HEAD_ALIJAQ = "alisign";

    @Override
    protected int secureVersion() {
        return 5;
    }

    @Override
    public void interceptRequest(RealRequest request) throws HttpException {
        super.interceptRequest(request);

        // The default stays as the header value when initialization returns non-zero, the body
        // text is null or a JAQException is thrown. The header is therefore added on every path.
        String sign = "DEFAULT_ALISIGN_PLACEHOLDER";
        try {
            // Only a return value of 0 leads to a signature being computed.
            int ret = SecurityInit.Initialize(ChainContext.getInstance().getContext());
            if (ret == 0) {
                SecuritySignature securitySignature = new SecuritySignature(ChainContext.getInstance().getContext());
                String content = request.body().string();
                if (content != null) {
                    sign = securitySignature.sign(content, Keystore.getSecureKey());
                }
            }
        } catch (JAQException e) {
            e.printStackTrace();
        }
        request.headers()
                .addHeader(HTTP_HEAD_ALIJAQ, sign);
    }
}
