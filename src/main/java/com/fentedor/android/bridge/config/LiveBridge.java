/*
 * Bridge address for the "liveStream" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum LiveBridge implements IBridge {
    MAIN("main");

    private final String module;

    LiveBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "liveStream";
    }

    @Override
    public String module() {
        return this.module;
    }
}
