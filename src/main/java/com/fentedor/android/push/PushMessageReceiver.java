/*
 * Receives Tencent XG push callbacks. Only pass-through text messages are handled: each is turned
 * into a system notification through the TCNotificationBar singleton. Every other callback (tag
 * results, notification clicks and shows, registration, unregistration) has an empty body.
 */
package com.fentedor.android.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PushMessageReceiver extends XGPushBaseReceiver {

    private static long TIME = 20 * 1000;

    @Override
    public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 消息透传（自定义内容信息）
     */
    @Override
    public void onTextMessage(Context mContext,
                              XGPushTextMessage MXGPushmessage) {
        // The log runs before the null check, so a null message is still logged as "===null".
        Log.e("xg", "===" + MXGPushmessage);
        // Either value missing means there is nothing to display, so the message is dropped
        // without a notification.
        if (mContext == null || MXGPushmessage == null) {
            return;
        }
        final Context context = mContext;
        final XGPushTextMessage PushMessage = MXGPushmessage;
        // The custom content is not shown but is carried into the tap intent. Since the
        // notification id is fixed, each new message replaces the one already showing.
        TCNotificationBar.getInstance().createDefaultNotification(context, PushMessage.getCustomContent(), PushMessage.getTitle(), PushMessage.getContent());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

}
