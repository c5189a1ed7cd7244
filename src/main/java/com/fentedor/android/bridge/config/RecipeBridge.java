/*
 * Bridge address for the "recipe" project; the single MAIN constant reports module "main" through
 * IBridge.
 */
package com.fentedor.android.bridge.config;

public enum RecipeBridge implements IBridge {
    MAIN("main");

    private final String module;

    RecipeBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "recipe";
    }

    @Override
    public String module() {
        return this.module;
    }
}
