/*
 * Handles a bridge action that opens a one-to-one chat with a member. It checks the network,
 * records an analytics event, and looks up the member's IM account from the "memberid" field. It
 * then opens the chat with that account: right away if already logged in, or from a login listener
 * once login succeeds. If a login is already running, the listener is registered on IMAccount so
 * no second login is started.
 */
package com.fentedor.android.im.bridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentedor.android.R;
import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.entity.resbody.IMAccountResBody;
import com.fentedor.android.im.listener.IMAccountListener;
import com.fentedor.android.im.listener.IMLoginListener;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.UiKit;

public class IMChatHandler implements IAction {

    private static final String TAG = IMChatHandler.class.getSimpleName();

    @Override
    public void actEvent(final Context context, BridgeData mData) {
        // When offline, the network error screen is shown and the method returns before any event
        // is recorded or request is sent.
        if (!IMHelper.getInstance().isNetworkAvailable()) {
            IMHelper.getInstance().startNetworkErrorActivity(context);
            return;
        }
        // The event label is the simple class name of the calling screen, so the same event can be
        // told apart per entry screen.
        TalkingDataClient.getInstance().onEvent(context, "AQ_1012", context.getClass().getSimpleName());

        final String memberid = mData.get("memberid");
        // An empty or absent memberid ends the action silently, with no toast or log.
        if (!TextUtils.isEmpty(memberid)) {
            IMAccount.getInstance().reqTargetIMAccount(new IMAccountListener() {
                @Override
                public void onSuccess(@NonNull final IMAccountResBody resBody) {
                    // Login state is read when the account lookup answers, not when the action
                    // started.
                    if (IMHelper.getInstance().isLogin()) {
                        IMHelper.getInstance().startChat(context, resBody.imAccount);
                    } else {
                        // resBody is captured as final so the chat opened after a late login uses
                        // the account from this lookup.
                        IMLoginListener loginListener = new IMLoginListener() {
                            @Override
                            public void onSuccess(Object... objects) {
                                IMHelper.getInstance().startChat(context, resBody.imAccount);
                            }

                            @Override
                            public void onError(int error, String info) {
                                Toast.makeText(context, "IM登录失败", Toast.LENGTH_LONG).show();
                            }
                        };

                        // A login is already in flight, so the listener joins it rather than
                        // calling initAndLogin a second time.
                        if (IMHelper.getInstance().isLogining()) {
                            IMAccount.getInstance().setImAccountListener(loginListener);
                        } else {
                            IMAccount.getInstance().initAndLogin(true, loginListener);
                        }
                    }
                }

                @Override
                public void onError() {
                    // A failed lookup is logged and the user gets the "not contact" string
                    // resource as a toast.
                    LogCat.e(TAG, "通过memberid获取IM帐号失败");
                    UiKit.showToast(context.getString(R.string.str_im_not_contact), context);
                }
            }, memberid);
        }
    }
}
