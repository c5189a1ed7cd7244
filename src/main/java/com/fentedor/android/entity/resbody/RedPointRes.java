/*
 * Carries intervalSeconds and newMessageCount, both as strings, not numbers.
 */
package com.fentedor.android.entity.resbody;

public class RedPointRes {
    public String intervalSeconds;
    public String newMessageCount;
    public RedPointRes() {
    }
}
