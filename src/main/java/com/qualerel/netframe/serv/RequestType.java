/*
 * HTTP method an IService reports through requestType; only GET and POST exist.
 */
package com.qualerel.netframe.serv;

/**
 * 请求方式
 */
public enum RequestType {
    GET,
    POST
}
