/*
 * Bridge address for the "childrenWeek" project; the single MAIN constant reports module "main"
 * through IBridge.
 */
package com.fentedor.android.bridge.config;

public enum ChildrenWeekBridge implements IBridge {
    MAIN("main");

    private final String module;

    ChildrenWeekBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "childrenWeek";
    }

    @Override
    public String module() {
        return this.module;
    }
}
