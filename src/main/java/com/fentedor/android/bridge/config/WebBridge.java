/*
 * Bridge address for the "web" project; MAIN reports module "main" through IBridge.
 */
package com.fentedor.android.bridge.config;

public enum WebBridge implements IBridge {
    MAIN("main");

    private final String module;

    WebBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "web";
    }

    @Override
    public String module() {
        return this.module;
    }

}
