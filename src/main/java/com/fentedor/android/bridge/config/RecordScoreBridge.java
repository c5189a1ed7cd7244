/*
 * Bridge address for the "recordScore" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum RecordScoreBridge implements IBridge {
    MAIN("main");

    private final String module;

    RecordScoreBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "recordScore";
    }

    @Override
    public String module() {
        return this.module;
    }
}
