/*
 * Lets an entity report whether it has the fields it needs to be used; BridgeRule implements it
 * for its project and package check.
 */
package com.fentedor.android.bridge.core.entity;

public interface IChecker {
    boolean isValid();
}
