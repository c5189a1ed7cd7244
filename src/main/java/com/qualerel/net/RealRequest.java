/*
 * Request value built only through Builder. The method defaults to GET; post switches to POST with
 * a body, and get switches back and drops the body. The built request keeps the builder's
 * RealHeaders object itself, not a copy, so later changes to that object show in every request
 * built from it.
 */
package com.qualerel.net;

/**
 * 与具体HTTP实现无关的请求：url、方法、请求头、请求体
 */
public class RealRequest {

    private final String mUrl;
    private final String mMethod;
    private final RealHeaders mHeaders;
    private final Body mBody;

    private RealRequest(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        // 拦截策略会往请求头里加安全参数，所以这里总是给出可修改的对象
        mHeaders = builder.mHeaders == null ? new RealHeaders() : builder.mHeaders;
        mBody = builder.mBody;
    }

    public String url() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public RealHeaders headers() {
        return mHeaders;
    }

    /**
     * GET请求返回null
     */
    public Body body() {
        return mBody;
    }

    public static class Builder {
        private String mUrl;
        private String mMethod = "GET";
        private RealHeaders mHeaders;
        private Body mBody;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder headers(RealHeaders headers) {
            mHeaders = headers;
            return this;
        }

        public Builder post(Body body) {
            mMethod = "POST";
            mBody = body;
            return this;
        }

        public Builder get() {
            mMethod = "GET";
            // Clears any body set by an earlier post so a GET never carries one.
            mBody = null;
            return this;
        }

        public RealRequest build() {
            return new RealRequest(this);
        }
    }

    /**
     * 文本请求体
     */
    public static class Body {
        private final String mMediaType;
        private final String mContent;

        /**
         * No checks here: a null media type or content is passed on, and OKHttpTask maps them to
         * no media type and an empty string.
         */
        private Body(String mediaType, String content) {
            mMediaType = mediaType;
            mContent = content;
        }

        public static Body create(String mediaType, String content) {
            return new Body(mediaType, content);
        }

        public String mediaType() {
            return mMediaType;
        }

        public String string() {
            return mContent;
        }
    }
}
