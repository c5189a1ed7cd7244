/*
 * Bridge address for the "courseDetail" project; the single MAIN constant reports module "main"
 * through IBridge.
 */
package com.fentedor.android.bridge.config;

public enum CourseDetailBridge implements IBridge {
    MAIN("main");

    private final String module;

    CourseDetailBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "courseDetail";
    }

    @Override
    public String module() {
        return this.module;
    }
}
