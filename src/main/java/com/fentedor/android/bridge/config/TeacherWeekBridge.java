/*
 * Bridge address for the "teacherWeek" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum TeacherWeekBridge implements IBridge {
    MAIN("main");

    private final String module;

    TeacherWeekBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "teacherWeek";
    }

    @Override
    public String module() {
        return this.module;
    }
}
