/*
 * Bridge address for the "nearbyStore" project; the single MAIN constant reports module "main".
 */
package com.fentedor.android.bridge.config;

public enum NearbyStoreBridge implements IBridge {
    MAIN("main");
    private final String module;

    NearbyStoreBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "nearbyStore";
    }

    @Override
    public String module() {
        return this.module;
    }
}
