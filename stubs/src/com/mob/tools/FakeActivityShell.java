/* Stand-in for MobTools (ShareSDK's UI helper, not obtainable here): the host activity of FakeActivity pages. */
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Plain activity that shows one FakeActivity page. finish() is routed through the page's
 * onFinish(). Declared in the app manifest with a translucent theme, so the share panel appears
 * over the screen that opened it.
 */
public class FakeActivityShell extends Activity {

    static final String EXTRA_PAGE = "com.mob.tools.page";

    /**
     * Pages waiting for their host, by key.
     */
    private static final HashMap<String, FakeActivity> PAGES = new HashMap<String, FakeActivity>();
    private static int sNextKey;

    private FakeActivity mPage;

    static synchronized String register(FakeActivity page) {
        String key = String.valueOf(++sNextKey);
        PAGES.put(key, page);
        return key;
    }

    private static synchronized FakeActivity take(String key) {
        return key == null ? null : PAGES.remove(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = take(getIntent().getStringExtra(EXTRA_PAGE));
        if (mPage == null) {
            // The page is gone (e.g. the process was restarted): nothing to show.
            super.finish();
            return;
        }
        mPage.setActivity(this);
        mPage.onCreate();
    }

    @Override
    public void finish() {
        if (mPage != null && mPage.onFinish()) {
            return;
        }
        super.finish();
    }
}
