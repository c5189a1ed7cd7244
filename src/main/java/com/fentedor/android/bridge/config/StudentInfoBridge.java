/*
 * Bridge address for the "studentInfo" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum StudentInfoBridge implements IBridge {
    MAIN("main");

    private final String module;

    StudentInfoBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "studentInfo";
    }

    @Override
    public String module() {
        return this.module;
    }
}
