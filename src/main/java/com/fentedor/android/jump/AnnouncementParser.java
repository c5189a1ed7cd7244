/*
 * Parser that ignores its constructor argument and its data, always reports a successful parse,
 * and does nothing when its action runs.
 */
package com.fentedor.android.jump;

import android.app.Activity;

import com.fentedor.android.jump.core.base.IParser;

public class AnnouncementParser implements IParser {

    public AnnouncementParser(String str) {

    }

    @Override
    public void setData(String[] objects) {

    }

    @Override
    public boolean parse() {
        return true;
    }

    @Override
    public void action(Activity activity, Object o) {
    }
}
