/*
 * Carries one onLineUrl string; the empty constructor leaves it null.
 */
package com.fentedor.android.entity.resbody;

public class GetOnlineVideoRes {
    public String onLineUrl;
    public GetOnlineVideoRes() {
    }
}
