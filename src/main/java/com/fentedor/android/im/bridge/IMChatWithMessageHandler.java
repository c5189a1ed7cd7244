/*
 * Works like the plain chat action but also sends a custom card message before opening the chat.
 * The card is built from bridge fields, and the member's IM account is looked up by memberid. Once
 * logged in, either immediately or after a pending or new login, the card is sent if it passes
 * IMUtils validation and the chat is then opened. Unlike the plain chat action, it records no
 * analytics event and shows no toast when the account lookup fails.
 */
package com.fentedor.android.im.bridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMMessage;
import com.fentedor.android.im.IMUtils;
import com.fentedor.android.im.entity.obj.TCTIMPluginMessageTypeObj;
import com.fentedor.android.im.entity.resbody.IMAccountResBody;
import com.fentedor.android.im.listener.IMAccountListener;
import com.fentedor.android.im.listener.IMLoginListener;
import com.fentedor.android.utils.LogCat;

public class IMChatWithMessageHandler implements IAction {

    private static final String TAG = IMChatWithMessageHandler.class.getSimpleName();

    @Override
    public void actEvent(final Context context, BridgeData mData) {
        if (!IMHelper.getInstance().isNetworkAvailable()) {
            IMHelper.getInstance().startNetworkErrorActivity(context);
            return;
        }
        final String memberid = mData.get("memberid");
        // The card is built before the memberid check so the callbacks can capture it. It is
        // therefore built even when memberid is empty and nothing else happens.
        final TCTIMPluginMessageTypeObj obj = getPluginMessage(mData);
        if (!TextUtils.isEmpty(memberid)) {
            IMAccount.getInstance().reqTargetIMAccount(new IMAccountListener() {
                @Override
                public void onSuccess(@NonNull final IMAccountResBody resBody) {
                    // Both branches end in startChatWithMessages, so the card-then-chat order is
                    // the same whether login was already done or had to finish first.
                    if (IMHelper.getInstance().isLogin()) {
                        startChatWithMessages(context, resBody.imAccount,obj);
                    } else {
                        IMLoginListener loginListener = new IMLoginListener() {
                            @Override
                            public void onSuccess(Object... objects) {
                                startChatWithMessages(context, resBody.imAccount,obj);
                            }

                            @Override
                            public void onError(int error, String info) {
                                Toast.makeText(context, "IM登录失败", Toast.LENGTH_LONG).show();
                            }
                        };
                        // Joins a running login instead of starting another one.
                        if (IMHelper.getInstance().isLogining()) {
                            IMAccount.getInstance().setImAccountListener(loginListener);
                        } else {
                            IMAccount.getInstance().initAndLogin(true, loginListener);
                        }
                    }
                }

                @Override
                public void onError() {
                    // Lookup failure is only logged; the user sees nothing.
                    LogCat.e(TAG, "通过memberid获取IM帐号失败");
                }
            }, memberid);
        }
    }

    /**
     * Copies eight string fields from the bridge data, each under the same key name as the field.
     * Nothing is validated here; checkPluginMessage decides later whether the result is sendable.
     */
    private TCTIMPluginMessageTypeObj getPluginMessage(BridgeData mData){
     TCTIMPluginMessageTypeObj obj = new TCTIMPluginMessageTypeObj();
        obj.messageType=mData.get("messageType");
        obj.title=mData.get("title");
        obj.detail=mData.get("detail");
        obj.price=mData.get("price");
        obj.iconURL=mData.get("iconURL");
        obj.jumpURL=mData.get("jumpURL");
        obj.resourceId=mData.get("resourceId");
        obj.projectTag=mData.get("projectTag");
        return obj;
    }

    /**
     * The card is sent only when checkPluginMessage accepts it, but the chat opens in both cases.
     * The send is issued before startChat, so the card is queued to the account first.
     */
    private void startChatWithMessages(Context context, String imAccount ,TCTIMPluginMessageTypeObj obj){
        if(IMUtils.getInstance().checkPluginMessage(obj)){
            IMMessage.getInstance().sendCustomMessage(imAccount, obj);
        }
        IMHelper.getInstance().startChat(context, imAccount);
    }
}
