/*
 * Bridge address for the "teacherProfile" project; the single MAIN constant reports module "main"
 * through IBridge.
 */
package com.fentedor.android.bridge.config;

public enum TeacherInfoBridge implements IBridge {
    MAIN("main");

    private final String module;

    TeacherInfoBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "teacherProfile";
    }

    @Override
    public String module() {
        return this.module;
    }
}
