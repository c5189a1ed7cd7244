/*
 * Checked exception that pairs an int error code with a message; the one-argument constructor
 * leaves the message null.
 */
package com.qualerel.net.exception;

/**
 * 网络请求异常：code 为错误码（如 -2 网络异常、-4 已取消、-50 无网络、-51 服务器返回异常）
 */
public class HttpException extends Exception {

    private final int mCode;

    public HttpException(int code) {
        this(code, null);
    }

    public HttpException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
