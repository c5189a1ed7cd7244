package com.qualerel.netframe.exception;

import com.qualerel.net.exception.HttpException;

/**
 * 响应安全校验失败
 */
public class SecureException extends HttpException {

    /**
     * @param code    错误码
     * @param body    未通过校验的响应内容
     * @param message 描述
     */
    public SecureException(int code, String body, String message) {
        super(code, message);
    }
}
