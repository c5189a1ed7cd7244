/*
 * Bridge address whose project and module are both "main", through its single MAIN constant.
 */
package com.fentedor.android.bridge.config;

public enum PickupNoticeBridge implements IBridge {
    MAIN("main");

    private final String module;

    PickupNoticeBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "main";
    }

    @Override
    public String module() {
        return this.module;
    }
}
