/*
 * Adds response checking on top of request signing. The response's secver header must equal
 * secureVersion(). Its reqdata header must equal the MD5 of the response body text followed by
 * responseKey(). If either differs, a SecureException is thrown.
 */
package com.qualerel.netframe.serv.strategy;

import android.text.TextUtils;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.net.RealResponse;
import com.qualerel.net.exception.HttpException;
import com.qualerel.netframe.exception.SecureException;

public abstract class ResponseSecureStrategy extends RequestSecureStrategy {

    @Override
    public void interceptResponse(RealResponse response) throws HttpException {
        String secver = response.header(HTTP_HEAD_SEC_VER);
        String reqdata = response.header(HTTP_HEAD_REQ_DATA);
        // TextUtils.equals treats a missing header as unequal to the version string. So an absent
        // secver fails with code -40 before the digest is checked, and a bad digest gives -41.
        if (!TextUtils.equals(String.valueOf(secureVersion()), secver)) {
            throw new SecureException(-40, response.body().string(), "SecureException sec-ver invalid! ");
        }

        if (!TextUtils.equals(MD5.getMD5(response.body().string() + responseKey()), reqdata)) {
            throw new SecureException(-41, response.body().string(), "SecureException : [%s] req-data invalid!");
        }
    }

    /**
     * 响应生成reqdata 的key
     *
     * @return key
     */
    protected abstract String responseKey();
}
