/*
 * Bridge address for the "childrenDay" project; its single constant MAIN supplies the module
 * "main" through IBridge.
 */
package com.fentedor.android.bridge.config;

/**
 * BridgeCenter使用的通信表
 */
public enum ChildrenDailyBridge implements IBridge {
    MAIN("main");

    private final String module;

    ChildrenDailyBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "childrenDay";
    }

    @Override
    public String module() {
        return this.module;
    }
}
