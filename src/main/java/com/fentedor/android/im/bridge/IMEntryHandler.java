/*
 * Entry point into IM whose destination depends on how many conversations exist. After the network
 * check and login, which may be immediate, joined if pending, or newly started, entryIM reads the
 * conversation list from the kit. With more than one conversation it shows the list. With exactly
 * one it opens that chat or group. With none it shows a toast.
 */
package com.fentedor.android.im.bridge;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.listener.IMLoginListener;
import com.fentedor.android.talkingdata.TalkingDataClient;

import java.util.List;

public class IMEntryHandler implements IAction {
    @Override
    public void actEvent(final Context context, BridgeData mData) {
        // The event is recorded before the network check, so it is counted even when the device is
        // offline and nothing opens.
        TalkingDataClient.getInstance().onEvent(context, "AQ_1012", context.getClass().getSimpleName());
        if (!IMHelper.getInstance().isNetworkAvailable()) {
            IMHelper.getInstance().startNetworkErrorActivity(context);
            return;
        }

        if (IMHelper.getInstance().isLogin()) {
            entryIM(context);
        } else {
            IMLoginListener imLoginListener = new IMLoginListener() {
                @Override
                public void onSuccess(Object... objects) {
                    entryIM(context);
                }

                @Override
                public void onError(int error, String info) {
                    Toast.makeText(context, "IM登录失败", Toast.LENGTH_LONG).show();
                }
            };
            if (IMHelper.getInstance().isLogining()) {
                IMAccount.getInstance().setImAccountListener(imLoginListener);
            } else {
                IMAccount.getInstance().initAndLogin(true, imLoginListener);
            }
        }
    }

    /**
     * Returns without feedback if the kit or its conversation service is missing; a null list also
     * does nothing.
     */
    private void entryIM(Context context) {
        YWIMKit imKit = IMHelper.getInstance().getIMKit();
        if (imKit == null || imKit.getConversationService() == null) {
            return;
        }
        List<YWConversation> list = imKit.getConversationService().getConversationList();
        if (list != null) {
            // Example: 3 conversations open the list view; 1 opens that conversation directly; 0
            // falls to the "no chat history" toast.
            if (list.size() > 1) {
                IMHelper.getInstance().showConversations(context);
            } else if (list.size() > 0) {
                // A single one-to-one conversation is reopened by contact user id and app key. A
                // single group conversation is reopened by tribe id. A single conversation of any
                // other body type does nothing.
                if (list.get(0).getConversationBody() instanceof YWP2PConversationBody) {
                    YWP2PConversationBody body = (YWP2PConversationBody) list.get(0).getConversationBody();
                    IMHelper.getInstance().startChat(context, body.getContact().getUserId(), body.getContact().getAppKey());
                } else if (list.get(0).getConversationBody() instanceof YWTribeConversationBody) {
                    YWTribeConversationBody body = (YWTribeConversationBody) list.get(0).getConversationBody();
                    IMHelper.getInstance().startTribe(context, body.getTribe().getTribeId());
                }
            } else {
                Toast.makeText(context, "暂无聊天记录", Toast.LENGTH_LONG).show();
            }
        }
    }
}
