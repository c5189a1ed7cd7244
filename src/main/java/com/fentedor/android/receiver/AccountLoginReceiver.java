/*
 * Reacts to a broadcast whose action is "action.account.login" by calling login(); a null intent
 * or any other action is ignored.
 */
package com.fentedor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听登录成功后的广播
 */
public class AccountLoginReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && "action.account.login".equals(intent.getAction())) {
            login();
        }
    }
    
    public void login() {
    
    }
}
