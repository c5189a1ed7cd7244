/*
 * Wraps the IM SDK kit for the app as one eagerly created singleton. initOpenIM sets up the SDK
 * once per process at app start. init(userid) then builds the per-user kit and wires profile,
 * notification, unread, remark and user-type hooks plus a connection listener, after which login
 * and logout act on that kit. The kit-using methods return quietly or report false until init has
 * run. A shared isKickOff flag is set by the connection listener on a forced disconnect and
 * cleared by any successful login or logout, while lifecycle callbacks track IM screens and log
 * out in the background when notifications are off.
 */
package com.fentedor.android.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.alibaba.wxlib.util.SysUtil;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.MessageBridge;
import com.fentedor.android.im.listener.IMLoginListener;
import com.fentedor.android.im.ui.IMCustomNotification;
import com.fentedor.android.im.ui.IMCustomUIHelper;
import com.fentedor.android.im.ui.SmilyCustomSample;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UiKit;

import java.util.List;

public class IMHelper {

    private static final String TAG = IMHelper.class.getSimpleName();
    //开发者在此填写自己的appKey
    public static final String APP_KEY = "YOUR_OPENIM_APP_KEY";
    /**
     * Null until init(userid) runs; each method that uses it checks for null first.
     */
    private YWIMKit mIMKit;

    /**
     * Filled lazily by checkInstance from IMUtils.getInstance(); only the static unread and delete
     * helpers read it.
     */
    private static IMUtils sIMUtils;
    /**
     * Set true in onDisconnect on the kick-off code, reset by a successful login or logout, and
     * read through isKickOff().
     */
    private boolean isKickOff = false;
    /**
     * True when the most recently started activity is an IMBaseActivity; decides whether a
     * kick-off shows the re-login dialog.
     */
    private boolean isInIM = false;
    /**
     * Cached in the constructor for isAppOnForeground, which compares running process names
     * against packageName.
     */
    private ActivityManager activityManager;
    private String packageName;

    /**
     * Built when the class loads, so EduApp.getInstance() must already return the application at
     * that point; the constructor also registers the lifecycle callbacks, which therefore happens
     * exactly once.
     */
    private static IMHelper ourInstance = new IMHelper();

    public static IMHelper getInstance() {
        return ourInstance;
    }

    private IMHelper() {
        registerActivityLifecycleCallbacks();
        EduApp tongChengApplication = EduApp.getInstance();
        activityManager = (ActivityManager) tongChengApplication.getSystemService(Context.ACTIVITY_SERVICE);
        packageName = tongChengApplication.getPackageName();
    }

    /**
     * Call from application startup in every process. The TCMS service process returns early, and
     * only the main process customises the UI, initialises the SDK with APP_KEY, registers the
     * emoji set and turns SDK log output off.
     */
    public static void initOpenIM(Application application) {
        SysUtil.setApplication(application);
        // Exceptions from process detection are swallowed; if the main-process check throws,
        // isMainProcess stays true, so the SDK is still initialised rather than start-up aborting.
        try {    //半托管独立进程初始化：tcms进程使用半托管模式，不需要初始化imsdk
            if (SysUtil.isTCMSServiceProcess(application)) {
                return;
            }
        } catch (Exception e) {
        }
        boolean isMainProcess = true;
        try {
            isMainProcess = SysUtil.isMainProcess();
        } catch (Exception e) {
        }
        if (isMainProcess) {
            //第一次初始化需要在主进程中进行
            //设置AppKey
            IMCustomUIHelper.initCustom();
            YWAPI.init(application, IMHelper.APP_KEY);
            SmilyCustomSample.init();
            YWAPI.enableSDKLogOutput(false);
        }
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }

    // IMCore初始化之后调用
    public void init(String userid) {
        // Must follow initOpenIM and come before login, because the helpers called next read this
        // new kit through getIMKit. Calling init again replaces the kit, and the listener is
        // re-registered without being added twice.
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, APP_KEY);
        IMProfile.initProfileCallback();// 通知栏，头像开放接口，
        IMCustomNotification.init();
        IMUtils.getInstance().initConversationUnreadListener();// 会话回话列表未读消息监听
        IMRemarks.getInstance().initIMUserRemarks();//设置好友备注
        IMUserTypes.getInstance().initIMUserTypes();//设置好友类型

        addConnectionListener();
    }

    /**
     * 登录
     *
     * @param uid
     * @param pwd
     * @param iWxCallback
     */
    public void login(String uid, String pwd, final IWxCallback iWxCallback) {
        // Without a kit the call returns and the callback is never invoked, so a caller waiting on
        // it gets no answer.
        if (mIMKit == null)
            return;
        IYWLoginService loginService = mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(uid, pwd);
        // The SDK callback is wrapped so that success clears the kick-off flag before the caller's
        // callback, which may be null, is forwarded.
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                YWLog.e(TAG, "onSuccess:" + result.toString());
                isKickOff = false;
                if (iWxCallback != null)
                    iWxCallback.onSuccess(result);
            }

            @Override
            public void onProgress(int progress) {
                YWLog.e(TAG, "onProgress:" + progress);
                if (iWxCallback != null)
                    iWxCallback.onProgress(progress);
            }

            @Override
            public void onError(int errCode, String description) {
                YWLog.e(TAG, "onError:" + errCode + ", " + description);
                if (iWxCallback != null)
                    iWxCallback.onError(errCode, description);
            }
        });
    }

    /**
     * 退出
     */
    public void logout(final IWxCallback iWxCallback) {
        // As with login, a missing kit means no callback fires at all.
        if (mIMKit == null)
            return;
        IYWLoginService mLoginService = mIMKit.getLoginService();
        mLoginService.logout(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                //退出成功
                YWLog.i(TAG, "退出成功");
                // A deliberate logout also clears the kick-off state, so isKickOff() reports false
                // afterwards.
                isKickOff = false;
                if (iWxCallback != null)
                    iWxCallback.onSuccess(arg0);
            }

            @Override
            public void onProgress(int arg0) {
                YWLog.e(TAG, "onProgress:" + arg0);
                if (iWxCallback != null)
                    iWxCallback.onProgress(arg0);
            }

            // A failed logout leaves isKickOff unchanged.
            @Override
            public void onError(int arg0, String arg1) {
                //退出失败
                YWLog.i(TAG, "退出失败,请重新登录");
                if (iWxCallback != null)
                    iWxCallback.onError(arg0, arg1);
            }

        });
    }

    /**
     * 未读消息
     *
     * @return 未读数，最多99
     */
    public static int unReadCount() {
        checkInstance();
        // The count is capped for display: 150 unread returns 99, while 7 returns 7.
        return Math.min(sIMUtils.getUnReadCount(), 99);
    }

    /**
     * 删除所有消息
     */
    public static void deleteAllConversation() {
        checkInstance();
        sIMUtils.deleteAllConversation();
    }

    private static void checkInstance() {
        if (sIMUtils == null) {
            sIMUtils = IMUtils.getInstance();
        }
    }

    /**
     * 显示会话列表界面
     * <p>
     * ps:这里的context不要是applicationcontext
     *
     * @param context 上下文
     */
    public void showConversations(Context context) {
        // Before init, or with a null context, nothing is shown and no error is raised.
        if (mIMKit == null || context == null)
            return;

        Intent intent = mIMKit.getConversationActivityIntent();

        context.startActivity(intent);
    }

    /**
     * 开启单聊
     *
     * @param context
     * @param userId
     */
    public void startChat(Context context, String userId) {
        // Uses this app's own key, so the peer is looked up as an account of the same app; use the
        // three-argument form for a user of another app.
        startChat(context, userId, APP_KEY);
    }

    public void startChat(Context context, String userId, String appKey) {
        startChat(mIMKit, context, userId, appKey);
    }

    /**
     * Shared by the public overloads so the kit and context null checks live in one place.
     */
    private void startChat(YWIMKit kit, Context context, String userId, String appKey) {
        if (kit == null || context == null)
            return;
        Intent chattingIntent = kit.getChattingActivityIntent(userId, appKey);

        context.startActivity(chattingIntent);
    }

    /**
     * 开启群聊
     *
     * @param context
     * @param tribeId
     */
    public void startTribe(Context context, long tribeId) {
        startTribe(mIMKit, context, tribeId);
    }

    private void startTribe(YWIMKit kit, Context context, long tribeId) {
        // Before init, or with a null context, no tribe chat opens.
        if (kit == null || context == null)
            return;
        Intent tribeChattingIntent = kit.getTribeChattingActivityIntent(tribeId);
        context.startActivity(tribeChattingIntent);
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin() {
        // Reads the core's current login state on every call; before init it returns false.
        return (mIMKit != null && mIMKit.getIMCore().getLoginState() == YWLoginState.success);
    }

    public boolean isLogining() {
        // True only while a login is in flight; success and every other state return false.
        return (mIMKit != null && mIMKit.getIMCore().getLoginState() == YWLoginState.logining);
    }

    public boolean isKickOff() {
        return isKickOff;
    }

    /**
     * One listener instance per helper, so addConnectionListener can remove and re-add the same
     * object.
     */
    private YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();


    /**
     * 监听IM连接状态
     */
    private void addConnectionListener() {
        if (mIMKit != null) {
            YWIMCore imCore = mIMKit.getIMCore();
            // Removing first keeps repeated init calls from registering the listener twice.
            imCore.removeConnectionListener(mYWConnectionListenerImpl);
            imCore.addConnectionListener(mYWConnectionListenerImpl);
        }
    }

    /**
     * Acts only on reconnect and disconnect events; onReConnecting does nothing.
     */
    private class YWConnectionListenerImpl implements IYWConnectionListener {
        @Override
        public void onReConnecting() {
        }

        @Override
        public void onReConnected() {
            YWLog.i(TAG, "onReConnected");
            // IMUtils' message listeners are notified once the connection is back.
            IMUtils.getInstance().notifyMessageListeners();
        }

        @Override
        public void onDisconnect(int code, String info) {
            // Only code -3, which this code treats as being kicked offline, is handled; other
            // codes are ignored. The flag is set first so listeners notified next see isKickOff()
            // as true, and the dialog check runs before IM screens are told to close.
            if (code == -3) {//被踢下线
                YWLog.i(TAG, "被踢下线");
                isKickOff = true;
                checkInIM();
                IMUtils.getInstance().notifyMessageListeners();
                finishIMActivities();
            }
        }
    }

    /**
     * 结束IM相关的Activity
     */
    private void finishIMActivities() {
        // Nothing is finished here directly; only receivers registered for action_clear_activity
        // react to this local broadcast.
        final Intent intent = new Intent("action_clear_activity");
        LocalBroadcastManager.getInstance(EduApp.getInstance()).sendBroadcast(intent);
    }

    /**
     * 判断是否是IM中被踢下线
     */
    private void checkInIM() {
        // The dialog appears only if an IM screen was the last one started; otherwise the kick-off
        // is just recorded. Confirming logs in again through IMAccount and, on success, routes to
        // the message centre, while cancel and login errors do nothing.
        if (isInIM) {
            IMAccount.getInstance().showKickOffDialog(new IMAccount.DialogListener() {
                @Override
                public void onOk() {
                    IMAccount.getInstance().initAndLogin(false, new IMLoginListener() {
                        @Override
                        public void onSuccess(Object... arg0) {
                            // 登录成功，跳转到消息中心
                            URLBridge.get().bridge(EduApp.getInstance(), MessageBridge.CENTER);
                        }

                        @Override
                        public void onError(int errCode, String description) {
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 监测Activity的生命周期，决定app的前后台状态
     */
    private void registerActivityLifecycleCallbacks() {
        EduApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Overwritten on every start, so it reflects the last started activity; starting a
                // non-IM activity clears it even if an IM screen stays in the back stack.
                isInIM = activity instanceof IMBaseActivity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Page tracking starts only for the chat and conversation-list screens.
                if (activity instanceof WxChattingActvity || activity instanceof WxConversationActivity) {
                    TalkingDataClient.getInstance().onPageStart(activity, activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Checked after each stop. The app logs out, with no callback, only if no app
                // process is in the foreground, notifications are off and the user is logged in.
                // With notifications on, the session stays alive in the background.
                if (!isAppOnForeground() && !IMKVStore.isNotificationEnable() && isLogin()) {
                    // 进入后台且关闭了推送时退出IM登录
                    logout(null);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 判断当前应用程序处于前台还是后台
     * <p/>
     * 前台返回true, 后台返回false
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Foreground means a running process whose name equals the package name exactly and whose
        // importance is IMPORTANCE_FOREGROUND; other processes of the app do not match, and a null
        // list gives false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        // Returns true on the first CONNECTED network found; a null manager, a null or empty list,
        // or no connected entry all give false.
        ConnectivityManager cm = (ConnectivityManager) EduApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (NetworkInfo aNetworkInfo : info) {
                    if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 提示用户检查网络设置
     */
    public void startNetworkErrorActivity(Context context) {
        UiKit.showToast("请检查网络设置", context);
    }

}
