/*
 * Closes the calling screen only when the context is an Activity that is not already finishing;
 * any other context, null included, is ignored.
 */
package com.fentedor.android.bridge.action.impl;

import android.app.Activity;
import android.content.Context;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;

public class ActivityFinishAction implements IAction {
    @Override
    public void actEvent(Context context, BridgeData data) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
