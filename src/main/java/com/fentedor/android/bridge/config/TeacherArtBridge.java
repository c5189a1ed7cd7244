/*
 * Bridge address for the "teacherArtClass" project; the single MAIN constant reports module
 * "main".
 */
package com.fentedor.android.bridge.config;

public enum TeacherArtBridge implements IBridge {
    MAIN("main");

    private final String module;

    TeacherArtBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "teacherArtClass";
    }

    @Override
    public String module() {
        return this.module;
    }
}
