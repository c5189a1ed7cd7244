/* Stand-in for MobTools (ShareSDK's UI helper, not obtainable here): only the members this app calls. */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A page that is shown inside a plain host activity (FakeActivityShell). The page sets its
 * content on {@link #activity} in onCreate. Every finish of the host, by the page's own
 * finish(), by activity.finish() or by the back key, first asks onFinish(): true keeps the host
 * open, so a page can play its closing animation and finish again afterwards.
 */
public class FakeActivity {

    /**
     * The host activity, set before onCreate.
     */
    protected Activity activity;

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    /**
     * @return true to keep the host activity open
     */
    public boolean onFinish() {
        return false;
    }

    public View findViewById(int id) {
        return activity == null ? null : activity.findViewById(id);
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Starts the host activity showing this page; a non-Activity context starts it in a new task.
     *
     * @param context any context
     * @param i       extras for the host activity, may be null
     */
    public void show(Context context, Intent i) {
        Intent intent = i == null ? new Intent() : new Intent(i);
        intent.setClass(context, FakeActivityShell.class);
        intent.putExtra(FakeActivityShell.EXTRA_PAGE, FakeActivityShell.register(this));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
