/*
 * Bridge address for the "home" project; MAIN reports module "main" through IBridge.
 */
package com.fentedor.android.bridge.config;

public enum HomeBridge implements IBridge {
    MAIN("main");

    private final String module;

    HomeBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "home";
    }

    @Override
    public String module() {
        return this.module;
    }
}
