/*
 * Delegates to a caller-named handler. ReflectUtils.getTarget turns data.target into an object,
 * which then receives the same context and data. A null result is only logged.
 */
package com.fentedor.android.bridge.action.impl;

import android.content.Context;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.ReflectUtils;

public class ManualHandlerAction implements IAction {
    @Override
    public void actEvent(Context context, BridgeData data) {
        // The cast throws ClassCastException if the object does not implement IAction.
        IAction instance = (IAction) ReflectUtils.getTarget(data.target);
        if (instance == null) {
            LogCat.printf("ManualHandlerAction", "Please check the target [%s] if it is right & implements IAction !!", data.target);
        } else {
            instance.actEvent(context, data);
        }
    }
}
