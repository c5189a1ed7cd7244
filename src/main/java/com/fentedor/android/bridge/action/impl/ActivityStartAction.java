/*
 * Starts the activity whose class name is data.target, resolved in the context's package, with
 * externalData as extras and intentFlag added. An Activity starts it for result with
 * data.requestCode, and other contexts start it in a new task.
 */
package com.fentedor.android.bridge.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;

public class ActivityStartAction implements IAction {
    @Override
    public void actEvent(Context context, BridgeData data) {
        Intent it = new Intent();
        it.setClassName(context, data.target);
        if (data.externalData != null) {
            it.putExtras(data.externalData);
        }
        // A value of -1 means no caller flag is added.
        if (data.intentFlag != -1) {
            it.addFlags(data.intentFlag);
        }

        // A context that is not an activity has no task to join, so startActivity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(it, data.requestCode);
        } else {
            context.startActivity(it);
        }
    }
}
