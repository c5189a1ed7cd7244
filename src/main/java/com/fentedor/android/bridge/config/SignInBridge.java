/*
 * Bridge address for the "signIn" project; the single MAIN constant reports module "main" through
 * IBridge.
 */
package com.fentedor.android.bridge.config;

public enum SignInBridge implements IBridge {
    MAIN("main");

    private final String module;

    SignInBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "signIn";
    }

    @Override
    public String module() {
        return this.module;
    }
}
