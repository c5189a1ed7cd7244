/*
 * Bridge address for the "babyPhoto" project; the single MAIN constant reports module "main"
 * through IBridge.
 */
package com.fentedor.android.bridge.config;

public enum ChildrenPhotoListBridge implements IBridge {
    MAIN("main");

    private final String module;

    ChildrenPhotoListBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "babyPhoto";
    }

    @Override
    public String module() {
        return this.module;
    }
}
