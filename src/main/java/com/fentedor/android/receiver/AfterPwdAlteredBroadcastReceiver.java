/*
 * Base for receivers of the password-changed broadcast. Subclasses supply backToPage, which gets
 * the account extra, and the broadcast is aborted after it returns.
 */
package com.fentedor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AfterPwdAlteredBroadcastReceiver extends BroadcastReceiver {
    
    public static final String ACTION_AFTER_PWD_ALTER = "after.password.alter";
    public static final String KEY_ACCOUNT = "account";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && ACTION_AFTER_PWD_ALTER.equals(intent.getAction())) {
            // getStringExtra yields null when the intent carries no "account" extra, so backToPage
            // must accept null.
            String account = intent.getStringExtra(KEY_ACCOUNT);
            backToPage(account);
            // 收到密码修改成功的广播后终止广播
            abortBroadcast();
        }
    }
    
    protected abstract void backToPage(String account);
}
