/*
 * Base parser whose parse always succeeds and whose action starts the activity class returned by
 * the subclass's getChainClass, with no extras. Both the data passed to setData and the object
 * passed to action are ignored.
 */
package com.fentedor.android.jump;

import android.app.Activity;
import android.content.Intent;

import com.fentedor.android.jump.core.base.IParser;

public abstract class BaseChainParser implements IParser {

    @Override
    public void setData(String[] objects) {

    }

    @Override
    public boolean parse() {


        return true;
    }

    @Override
    public void action(Activity activity, Object o) {
        Intent intent = new Intent(activity, getChainClass());
        activity.startActivity(intent);

    }

    protected abstract Class<?> getChainClass();
}
