package com.fentedor.android.bridge.entity;

import java.util.HashMap;

/**
 * A bridge URL taken apart by URLDissector: protocol://project/module?key=value&...
 */
public class URI {
    /**
     * 协议，如 tcchildedu
     */
    public String protocol;
    /**
     * 工程名称
     */
    public String project;
    /**
     * 模块名称
     */
    public String module;
    /**
     * URL参数（未解码），没有参数时为null
     */
    public HashMap<String, String> data;
}
