package com.fentedor.android.bridge.core.entity;

/**
 * One interceptor element of an event: the name it was injected under and its value.
 */
public class BridgeInterceptor {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
