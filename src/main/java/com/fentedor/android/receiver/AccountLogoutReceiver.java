/*
 * Handles a broadcast whose action is "action.account.logout" by calling logout(); a null intent
 * or any other action does nothing.
 */
package com.fentedor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登出后的广播接收类
 */
public class AccountLogoutReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (null != intent && "action.account.logout".equals(intent.getAction())) {
            logout();
        }
    }
    
    public void logout() {
    
    }
}
