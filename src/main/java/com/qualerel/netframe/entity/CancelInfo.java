package com.qualerel.netframe.entity;

/**
 * 请求被取消
 */
public class CancelInfo {
}
