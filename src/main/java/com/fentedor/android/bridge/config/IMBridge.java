/*
 * Bridge addresses for the "im" project: five constants, each reporting its own name in lower case
 * as the module, from "entry" to "conversations".
 */
package com.fentedor.android.bridge.config;

/**
 * BridgeCenter使用的通信表
 */
public enum IMBridge implements IBridge {
    ENTRY("entry"),
    CHAT("chat"),
    CHATWITHMESSAGE("chatwithmessage"),
    SENDMESSAGES("sendmessages"),
    CONVERSATIONS("conversations");

    private final String module;

    IMBridge(String bridge) {
        this.module = bridge;
    }

    @Override
    public String project() {
        return "im";
    }

    @Override
    public String module() {
        return this.module;
    }
}
