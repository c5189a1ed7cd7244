/*
 * Bridge address for the "childScore" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum StudyArchiveBridge implements IBridge {
    MAIN("main");

    private final String module;

    StudyArchiveBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "childScore";
    }

    @Override
    public String module() {
        return this.module;
    }
}
