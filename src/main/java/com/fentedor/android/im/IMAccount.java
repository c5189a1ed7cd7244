/*
 * Singleton that ties the app's IM session to its account login. A login broadcast, received
 * through registerLoginReceiver, calls onChanged, which fetches this member's IM credentials from
 * the backend in the background. It stores them in IMKVStore, sets IMMessage plugins and then logs
 * into IM through IMHelper, while a logout broadcast logs IM out. initAndLogin reads the stored
 * credentials, so it depends on an earlier onChanged having saved them, and it can first ask the
 * user to reconnect after a kick-off. reqTargetIMInfo and reqTargetIMAccount look up another
 * party's IM data and report it to a listener.
 */
package com.fentedor.android.im;

import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.WrapperFactory;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.im.entity.IMParameter;
import com.fentedor.android.im.entity.reqbody.IMAccountReqBody;
import com.fentedor.android.im.entity.reqbody.IMInfoReqBody;
import com.fentedor.android.im.entity.reqbody.IMLoginReqBody;
import com.fentedor.android.im.entity.resbody.IMAccountResBody;
import com.fentedor.android.im.entity.resbody.IMInfoResBody;
import com.fentedor.android.im.entity.resbody.IMLoginResBody;
import com.fentedor.android.im.listener.IMAccountListener;
import com.fentedor.android.im.listener.IMLoginListener;
import com.fentedor.android.im.listener.IMUserInfoListener;
import com.fentedor.android.observer.DataChangeObserver;
import com.fentedor.android.receiver.AccountLoginReceiver;
import com.fentedor.android.receiver.AccountLogoutReceiver;
import com.fentedor.android.utils.MemoryCache;

/**
 * desc: IMAccount
 */
public class IMAccount implements DataChangeObserver {
    /**
     * Type codes compared against MemoryCache.getUserType and sent as IMLoginReqBody.userType
     * after getMyUserType's mapping.
     */
    public static final String MEMBER_TYPE_PARENTS = "0";
    public static final String MEMBER_TYPE_TEACHER = "1";
    public static final String MEMBER_TYPE_OPERATOR = "2";
    /**
     * Application context taken from EduApp; it is used for the receivers, the network error
     * screen and the kick-off dialog.
     */
    private EduApp applicationContext;
    /**
     * One-shot outside listener: onChanged's login callbacks notify it once and then set it to
     * null, so it must be set again before each login it should hear about. It stays set when the
     * account request itself fails, because those paths don't touch it.
     */
    private IMLoginListener imLoginListener;
    //登录receiver
    private AccountLoginReceiver mLoginReceiver;
    //退出登录receiver
    private AccountLogoutReceiver mLogoutReceiver;

    /**
     * Result of the kick-off dialog; in initAndLogin, onOk retries the login and onCancel does
     * nothing.
     */
    public interface DialogListener {
        void onOk();

        void onCancel();
    }

    /**
     * Created eagerly when the class loads, and the constructor reads EduApp.getInstance, so the
     * application instance must already exist by then.
     */
    private static IMAccount ourInstance = new IMAccount();

    public static IMAccount getInstance() {
        return ourInstance;
    }

    private IMAccount() {
        applicationContext = EduApp.getInstance();
    }

    /**
     * 设置外部侦听
     */
    public void setImAccountListener(IMLoginListener imLoginListener) {
        this.imLoginListener = imLoginListener;
    }

    @Override
    public void onChanged() {
        Log.i("imlogin", "login request");
        // Runs on each login broadcast: it fetches IM credentials, then logs into IM with the
        // kick-off check turned on.
        reqMyIMAccount(new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                Log.i("imlogin", "response success");
                IMLoginResBody imAccount = jsonResponse.getResponseBody(IMLoginResBody.class);
                // A success with no parsable body ends here silently: nothing is stored and no
                // listener is told.
                if (imAccount != null) {
                    //保存账号密码
                    IMKVStore.setAccountName(imAccount.imAccount);
                    IMKVStore.setAccountPassword(imAccount.imPassword);
                    //设置返回的plugins
                    IMMessage.getInstance().setPlugins(imAccount.plugins);
                    Log.i("imlogin", "im account id==>" + imAccount.imAccount);
                    //登录IM
                    initAndLogin(true, new IMLoginListener() {
                        @Override
                        public void onSuccess(Object... objects) {
                            Log.i("imlogin", "login im success");
                            if (imLoginListener != null) {
                                imLoginListener.onSuccess(objects);
                                imLoginListener = null;
                            }
                            // Message listeners are notified after both a successful and a failed
                            // IM login.
                            IMUtils.getInstance().notifyMessageListeners();
                        }

                        @Override
                        public void onError(int errorCode, String description) {
                            if (imLoginListener != null) {
                                imLoginListener.onError(errorCode, description);
                                imLoginListener = null;
                            }
                            Log.i("imlogin", "login im error");
                            IMUtils.getInstance().notifyMessageListeners();
                        }

                    });
                }
            }

            @Override
            public void onError(ErrorInfo err, RequestInfo requestInfo) {
                // Transport and business errors only reach the base handling and a log;
                // imLoginListener is neither called nor cleared.
                super.onError(err, requestInfo);
                Log.i("imlogin", "response error");
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                super.onBizError(jsonResponse, requestInfo);
                Log.i("imlogin", "response bizerror");
            }
        });

    }

    /**
     * 加载IM账号
     */
    private void reqMyIMAccount(IRequestCallback listener) {
        IMLoginReqBody imLoginReqBody = new IMLoginReqBody();
        imLoginReqBody.userId = MemoryCache.Instance.getMemberId();
        imLoginReqBody.userType = getMyUserType();
        // The active child's photo and display name are used only when the mapped type is "0" and
        // an active child exists. By getMyUserType, that happens for cached type "2" or an
        // unrecognised type, while cached "0" maps to "2" and takes the member's own icon and IM
        // teacher name.
        if (TextUtils.equals(getMyUserType(), MEMBER_TYPE_PARENTS) && MemoryCache.Instance.getActiveChild() != null) {
            imLoginReqBody.iconUrl = MemoryCache.Instance.getActiveChild().photoUrl;
        } else {
            imLoginReqBody.iconUrl = MemoryCache.Instance.getIconUrl();
        }

        // An empty icon from either source is replaced by a fixed default image URL before
        // sending.
        if (TextUtils.isEmpty(imLoginReqBody.iconUrl)) {
            //给一个默认头像
            imLoginReqBody.iconUrl = "http://cdn.example/images/default_icon.png";
        }

        if (TextUtils.equals(getMyUserType(), MEMBER_TYPE_PARENTS) && MemoryCache.Instance.getActiveChild() != null) {
            imLoginReqBody.trueName = MemoryCache.Instance.getActiveChild().imDisplayName;
        } else {
            imLoginReqBody.trueName = MemoryCache.Instance.getIMTeacherName();
        }

        //传递手机号
        imLoginReqBody.mobile = MemoryCache.Instance.getMobile();

        Requester requester = RequesterFactory.create(new WebService(IMParameter.GET_IM_ACCOUNT), imLoginReqBody);
        WrapperFactory.createBackground().sendRequest(requester, listener);

    }

    @Nullable
    private String getMyUserType() {

        String userType;
        // Maps the cached user type to the IM user type: "2" becomes "0", "1" stays "1", "0"
        // becomes "2", and anything else, including null, becomes "0". TextUtils.equals accepts
        // null, so this never returns null.
        if (TextUtils.equals(IMAccount.MEMBER_TYPE_OPERATOR, MemoryCache.Instance.getUserType())) {
            userType = IMAccount.MEMBER_TYPE_PARENTS;
        } else if (TextUtils.equals(IMAccount.MEMBER_TYPE_TEACHER, MemoryCache.Instance.getUserType())) {
            userType = IMAccount.MEMBER_TYPE_TEACHER;
        } else if (TextUtils.equals(IMAccount.MEMBER_TYPE_PARENTS, MemoryCache.Instance.getUserType())) {
            userType = IMAccount.MEMBER_TYPE_OPERATOR;
        } else {
            userType = IMAccount.MEMBER_TYPE_PARENTS;
        }

        return userType;
    }

    /**
     * 登录IM
     */
    public void initAndLogin(boolean checkKickOff, @Nullable final IMLoginListener listener) {
        // When kicked off, login waits for the dialog: OK logs in with the stored credentials,
        // while Cancel does nothing and the listener is never called.
        if (checkKickOff && IMHelper.getInstance().isKickOff()) {
            //给一个dialog
            showKickOffDialog(new DialogListener() {
                @Override
                public void onOk() {
                    initAndLogin(IMKVStore.getAccountName(), IMKVStore.getAccountPassword(), listener);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            initAndLogin(IMKVStore.getAccountName(), IMKVStore.getAccountPassword(), listener);
        }
    }

    /**
     * im登录
     */
    private void initAndLogin(@Nullable String account, @Nullable String password, @Nullable final IMLoginListener listener) {
        // Missing credentials fail at once with code 0 and a null description, without calling
        // IMHelper.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (listener != null) {
                listener.onError(0, null);
            }
        } else {
            // init is given the account before every login attempt.
            IMHelper.getInstance().init(account);
            IMHelper.getInstance().login(account, password, new IMLoginListener() {
                // The wrapper forwards success, error and progress to the optional listener after
                // the base class handling.
                @Override
                public void onSuccess(Object... objects) {
                    super.onSuccess(objects);
                    if (listener != null) {
                        listener.onSuccess(objects);
                    }
                }

                @Override
                public void onError(int errorCode, String description) {
                    super.onError(errorCode, description);
                    if (listener != null) {
                        listener.onError(errorCode, description);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * 注册登录监听
     */
    public void registerLoginReceiver() {
        // Each call builds a new receiver and replaces the field; the receiver calls back into the
        // singleton's onChanged.
        mLoginReceiver = new AccountLoginReceiver() {
            @Override
            public void login() {
                Log.e("account", "login success");
                IMAccount.getInstance().onChanged();
            }
        };
        IntentFilter intentFilter = new IntentFilter("action.account.login");
        // Registered on the application context, so it keeps receiving until
        // unregisterLoginReceiver is called, whatever activity is showing.
        applicationContext.registerReceiver(mLoginReceiver, intentFilter);
    }

    /**
     * 注销登录监听
     */
    public void unregisterLoginReceiver() {
        // The null check makes a call before registering, or a second call, do nothing.
        if (mLoginReceiver != null) {
            applicationContext.unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    /**
     * 注册退出登录监听
     */
    public void registerLogoutReceiver() {
        mLogoutReceiver = new AccountLogoutReceiver() {
            @Override
            public void logout() {
                // Logout passes no listener, so its result is not observed here.
                IMHelper.getInstance().logout(null);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.account.logout");
        applicationContext.registerReceiver(mLogoutReceiver, intentFilter);
    }

    /**
     * 注销退出登录监听
     */
    public void unregisterLogoutReceiver() {
        if (mLogoutReceiver != null) {
            applicationContext.unregisterReceiver(mLogoutReceiver);
            mLogoutReceiver = null;
        }
    }


    /**
     * 请求对方IM信息
     */
    public void reqTargetIMInfo(final IMUserInfoListener listener, final String targetImId) {
        // An empty target id returns without a request and without calling the listener, unlike
        // reqTargetIMAccount, which reports onError.
        if (!TextUtils.isEmpty(targetImId)) {
            IMInfoReqBody reqBody = new IMInfoReqBody();
            reqBody.memberId = MemoryCache.Instance.getMemberId();
            reqBody.targetIMId = targetImId;
            Requester requester = RequesterFactory.create(new WebService(IMParameter.GET_IM_INFO), reqBody);
            WrapperFactory.createBackground().sendRequest(requester, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    IMInfoResBody resBody = jsonResponse.getResponseBody(IMInfoResBody.class);
                    // A success whose body can't be parsed is reported as onError, the same as a
                    // failure.
                    if (resBody != null) {
                        if (listener != null) {
                            listener.onSuccess(resBody);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo err, RequestInfo requestInfo) {
                    super.onError(err, requestInfo);

                    // On transport errors with no network, the network error screen is opened from
                    // the application context before the listener hears onError.
                    if (!IMHelper.getInstance().isNetworkAvailable()) {
                        IMHelper.getInstance().startNetworkErrorActivity(applicationContext);
                    }

                    if (listener != null) {
                        listener.onError();
                    }

                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    super.onBizError(jsonResponse, requestInfo);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }
    }

    /**
     * 请求对方IM账号
     */
    public void reqTargetIMAccount(final IMAccountListener listener, String targetTcid) {
        // An empty target id is reported as an error at once, without a request.
        if (TextUtils.isEmpty(targetTcid)) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            IMAccountReqBody reqBody = new IMAccountReqBody();
            // Only the target id is sent, in userId; unlike reqTargetIMInfo, the caller's own
            // member id is not included.
            reqBody.userId = targetTcid;
            Requester requester = RequesterFactory.create(new WebService(IMParameter.GET_TARGET_IM_ACCOUNTS), reqBody);
            WrapperFactory.createBackground().sendRequest(requester, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    IMAccountResBody resBody = jsonResponse.getResponseBody(IMAccountResBody.class);
                    if (resBody != null) {
                        if (listener != null) {
                            listener.onSuccess(resBody);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo err, RequestInfo requestInfo) {
                    super.onError(err, requestInfo);

                    if (!IMHelper.getInstance().isNetworkAvailable()) {
                        IMHelper.getInstance().startNetworkErrorActivity(applicationContext);
                    }

                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    super.onBizError(jsonResponse, requestInfo);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }
    }


    /**
     * desc:通过别处登录，需要踢下线登录
     */
    public void showKickOffDialog(final DialogListener listener) {
        // Built from the application context, not an activity; the cancel handler comes first and
        // the OK handler second, matching the order of the two button labels.
        final CommonDialogFactory.CommonDialog dialog = CommonDialogFactory.createDouble(applicationContext, "你的账户已在另一个地方登录，是否要重新连接？", "取消", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
        // An application context has no activity window, so the dialog is given the system alert
        // window type, which Android allows only when the app holds the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Outside touches and the back key can't close it, so the user has to choose one of the
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

}
