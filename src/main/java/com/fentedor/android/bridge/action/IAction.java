/*
 * The contract every bridge action implements: actEvent performs one action with the caller's
 * context and the request's data.
 */
package com.fentedor.android.bridge.action;

import android.content.Context;

import com.fentedor.android.bridge.core.model.BridgeData;

/**
 * 跳转行为
 */
public interface IAction {
    void actEvent(Context context, BridgeData data);
}
