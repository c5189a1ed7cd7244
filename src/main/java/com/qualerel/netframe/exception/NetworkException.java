/*
 * Adds no state to HttpException; callers recognise it by type, with code and message passed
 * through.
 */
package com.qualerel.netframe.exception;

import com.qualerel.net.exception.HttpException;

/**
 * 当前网络不可用
 */
public class NetworkException extends HttpException {

    public NetworkException(int code, String message) {
        super(code, message);
    }
}
