/*
 * Bridge address for the "teacherDay" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum TeacherDayBridge implements IBridge {
    MAIN("main");
    private final String module;

    TeacherDayBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "teacherDay";
    }

    @Override
    public String module() {
        return this.module;
    }
}
