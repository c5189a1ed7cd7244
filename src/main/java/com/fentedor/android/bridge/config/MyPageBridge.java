/*
 * Bridge address for the "myPage" project; its only constant, Main, reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum MyPageBridge implements IBridge {
    Main("main");

    private final String module;

    MyPageBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "myPage";
    }

    @Override
    public String module() {
        return this.module;
    }
}
