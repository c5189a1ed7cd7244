/*
 * Shows the BridgeData value stored under "text" as a toast with the short duration, using the
 * caller's context.
 */
package com.fentedor.android.bridge.action.impl;

import android.content.Context;
import android.widget.Toast;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;

public class ToastShortAction implements IAction {
    @Override
    public void actEvent(Context context, BridgeData data) {
        Toast.makeText(context, data.get("text"), Toast.LENGTH_SHORT).show();
    }
}
