/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;

/**
 * The IM kit of one account: its session, conversations, contacts and the screens that show them.
 * Login and logout answer on the main thread, after the call returns.
 */
public class YWIMKit {

    /** Tag and id of the notification the kit shows for new messages. */
    public static final String NOTIFICATION_TAG = "ywim";
    public static final int NOTIFICATION_ID = 1;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mUserId;
    private final String mAppKey;
    private final YWIMCore mIMCore = new YWIMCore();
    private final YWContactManager mContactService;
    private final YWConversationManager mConversationService;
    private boolean mEnableNotification = true;

    private final IYWLoginService mLoginService = new IYWLoginService() {
        @Override
        public void login(final YWLoginParam param, final IWxCallback callback) {
            mIMCore.setLoginState(YWLoginState.logining);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // In this stub the sign-in is checked on the device by YWAPI.checkLogin, which
                    // accepts the first password given for an account and then requires the same
                    // one for as long as the process lives; the OpenIM SDK instead checks the
                    // account with its servers. For example, logging in as "a" with "x" and later
                    // with "y" gives ERROR_PASSWORD here.
                    int code = YWAPI.checkLogin(mUserId, mAppKey, param);
                    if (code == 0) {
                        mIMCore.setLoginState(YWLoginState.success);
                        if (callback != null) {
                            callback.onSuccess(mUserId);
                        }
                    } else {
                        mIMCore.setLoginState(YWLoginState.idle);
                        if (callback != null) {
                            callback.onError(code, YWLoginParam.describe(code));
                        }
                    }
                }
            });
        }

        @Override
        public void logout(final IWxCallback callback) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIMCore.setLoginState(YWLoginState.idle);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }
    };

    YWIMKit(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
        mContactService = new YWContactManager();
        mConversationService = new YWConversationManager(userId, appKey, mIMCore, mContactService);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    public YWIMCore getIMCore() {
        return mIMCore;
    }

    public YWConversationManager getConversationService() {
        return mConversationService;
    }

    public YWContactManager getContactService() {
        return mContactService;
    }

    /** Opens the conversation list of this account. */
    public Intent getConversationActivityIntent() {
        Intent intent = new Intent(YWAPI.getApplication(), WxConversationActivity.class);
        putOwner(intent);
        return intent;
    }

    /** Opens the one-to-one chat with userId (of appKey). */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        Intent intent = new Intent(YWAPI.getApplication(), WxChattingActvity.class);
        putOwner(intent);
        intent.putExtra(WxChattingActvity.EXTRA_TARGET_ID, userId);
        intent.putExtra(WxChattingActvity.EXTRA_TARGET_APP_KEY, appKey);
        return intent;
    }

    /** Opens the group chat of a tribe. */
    public Intent getTribeChattingActivityIntent(long tribeId) {
        Intent intent = new Intent(YWAPI.getApplication(), WxChattingActvity.class);
        putOwner(intent);
        intent.putExtra(WxChattingActvity.EXTRA_TRIBE_ID, tribeId);
        return intent;
    }

    private void putOwner(Intent intent) {
        intent.putExtra(WxChattingActvity.EXTRA_OWNER_ID, mUserId);
        intent.putExtra(WxChattingActvity.EXTRA_OWNER_APP_KEY, mAppKey);
    }

    public void setEnableNotification(boolean enable) {
        mEnableNotification = enable;
    }

    /** Removes the new-message notification. */
    public static void clearNotification() {
        Context context = YWAPI.getApplication();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
            }
        }
    }
}
