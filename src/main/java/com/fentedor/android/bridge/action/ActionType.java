/*
 * Lists each type string the factory accepts, paired with the IAction class it builds.
 * ActionFactory compares its argument with getType() and instantiates getAction() from the
 * matching constant.
 */
package com.fentedor.android.bridge.action;

import com.fentedor.android.bridge.action.impl.ActivityFinishAction;
import com.fentedor.android.bridge.action.impl.ActivityStartAction;
import com.fentedor.android.bridge.action.impl.ManualHandlerAction;
import com.fentedor.android.bridge.action.impl.ToastLongAction;
import com.fentedor.android.bridge.action.impl.ToastShortAction;

public enum ActionType {
    /**
     * Keep type strings unique, because the factory stops at the first match; for example
     * "toast_short" resolves to ToastShortAction.
     */
    ACTIVITY_START("activity_start", ActivityStartAction.class),
    ACTIVITY_FINISH("activity_finish", ActivityFinishAction.class),
    TOAST_LONG("toast_long", ToastLongAction.class),
    TOAST_SHORT("toast_short", ToastShortAction.class),
    MANUAL_HANDLER("manual_handler", ManualHandlerAction.class);

    private Class<? extends IAction> mAction;
    private String mType;

    ActionType(String type, Class<? extends IAction> clazz) {
        mType = type;
        mAction = clazz;
    }

    public String getType() {
        return mType;
    }

    public Class<? extends IAction> getAction() {
        return mAction;
    }
}
