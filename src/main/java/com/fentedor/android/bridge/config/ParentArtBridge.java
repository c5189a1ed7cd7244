/*
 * Bridge address for the "artClass" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum ParentArtBridge implements IBridge {
    MAIN("main");

    private final String module;

    ParentArtBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "artClass";
    }

    @Override
    public String module() {
        return this.module;
    }
}
