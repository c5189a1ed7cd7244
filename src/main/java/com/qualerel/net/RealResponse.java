/*
 * Response value whose body text is already held in memory; header lookups go through
 * RealHeaders.get, so they ignore case and return the last duplicate.
 */
package com.qualerel.net;

/**
 * 与具体HTTP实现无关的响应：状态码、响应头、已读入内存的响应体
 */
public class RealResponse {

    private final int mCode;
    private final RealHeaders mHeaders;
    private final Body mBody;

    public RealResponse(int code, RealHeaders headers, String body) {
        mCode = code;
        mHeaders = headers == null ? new RealHeaders() : headers;
        // The Body wrapper always exists, even for a null body, so body().string() needs no null
        // check on body() but may itself return null.
        mBody = new Body(body);
    }

    public int code() {
        return mCode;
    }

    /**
     * 名称不区分大小写，没有时返回null
     */
    public String header(String name) {
        return mHeaders.get(name);
    }

    public Body body() {
        return mBody;
    }

    /**
     * 响应体内容已缓存，可以多次读取
     */
    public static class Body {
        private final String mContent;

        Body(String content) {
            mContent = content;
        }

        public String string() {
            return mContent;
        }
    }
}
