/*
 * Bridge address for the "notification" project; its only constant, CENTER, reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum  MessageBridge implements IBridge{
    CENTER("main");

    private final String module;

    MessageBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "notification";
    }

    @Override
    public String module() {
        return this.module;
    }
}
