/*
 * Checked parse failure that copies the cause's message, so the cause must not be null.
 */
package com.qualerel.lib.core.encode.json.entity;

/**
 * JSON解析异常
 */
public class JSONException extends Exception {

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
