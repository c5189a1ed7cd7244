/*
 * Maps a type string to a new IAction by scanning ActionType for an equal type and instantiating
 * the matched class through reflection.
 */
package com.fentedor.android.bridge.action;

import android.text.TextUtils;

public class ActionFactory {
    public static IAction createAction(String type) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class<? extends IAction> clazz = null;
        for (ActionType actionType : ActionType.values()) {
            if (TextUtils.equals(actionType.getType(), type)) {
                clazz = actionType.getAction();
                break;
            }
        }

        // An unmatched or null type yields null, and instantiation needs an accessible no-argument
        // constructor.
        return clazz != null ? clazz.newInstance() : null;
    }
}
