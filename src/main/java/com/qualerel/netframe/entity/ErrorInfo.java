/*
 * Immutable code-and-description pair; HttpTaskWrapper fills it from an HttpException's code and
 * message before calling onError.
 */
package com.qualerel.netframe.entity;

/**
 * 请求错误信息：错误码及描述
 */
public class ErrorInfo {

    private final int mCode;
    private final String mDesc;

    public ErrorInfo(int code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }
}
