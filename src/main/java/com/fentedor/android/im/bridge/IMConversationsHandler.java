/*
 * Opens the IM conversation list from a bridge action. Offline, it shows the network error screen
 * instead. When logged in it opens the list directly. Otherwise it opens the list from a login
 * listener, joining a login already in progress or starting one with initAndLogin.
 */
package com.fentedor.android.im.bridge;

import android.content.Context;
import android.widget.Toast;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.listener.IMLoginListener;

public class IMConversationsHandler implements IAction {
    @Override
    public void actEvent(final Context context, BridgeData mData) {
        if (!IMHelper.getInstance().isNetworkAvailable()) {
            IMHelper.getInstance().startNetworkErrorActivity(context);
            return;
        }
        // No bridge data is read; the action depends only on network and login state.
        if (IMHelper.getInstance().isLogin()) {
            IMHelper.getInstance().showConversations(context);
        } else {
            IMLoginListener loginListener = new IMLoginListener() {
                @Override
                public void onSuccess(Object... objects) {
                    IMHelper.getInstance().showConversations(context);
                }

                @Override
                public void onError(int error, String info) {
                    // On login failure a toast is shown and the list is not opened.
                    Toast.makeText(context, "IM登录失败", Toast.LENGTH_LONG).show();
                }
            };

            // If a login is already running, the listener is attached to it so only one login
            // runs.
            if (IMHelper.getInstance().isLogining()) {
                IMAccount.getInstance().setImAccountListener(loginListener);
            } else {
                IMAccount.getInstance().initAndLogin(true, loginListener);
            }
        }
    }
}
