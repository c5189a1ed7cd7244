/*
 * Gson fills these private fields by reflection, so their names must match the JSON keys; header
 * holds the three rsp strings and body the typed payload.
 */
package com.qualerel.netframe.entity;

/**
 * 响应中response节点：header与body
 */
public class ResponseContent<T> {

    private Header header;
    private T body;

    public T getBody() {
        return body;
    }

    /**
     * 响应头
     */
    public static class Header {
        private String rspCode;
        private String rspType;
        private String rspDesc;

        public String getRspCode() {
            return rspCode;
        }

        public String getRspType() {
            return rspType;
        }

        public String getRspDesc() {
            return rspDesc;
        }
    }
}
