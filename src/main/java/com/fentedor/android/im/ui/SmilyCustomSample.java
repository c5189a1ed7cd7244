package com.fentedor.android.im.ui;

/**
 * 自定义表情。当前使用SDK自带的表情，不做定制。
 */
public class SmilyCustomSample {

    /**
     * 在YWAPI.init之后调用
     */
    public static void init() {
    }
}
