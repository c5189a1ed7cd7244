/*
 * Static entry points for sharing through ShareSDK. Each per-platform helper converts its data
 * model into Platform.ShareParams and funnels into the four-argument share, which proceeds only on
 * the main thread. There the caller's listener, or a toast-showing default, is wrapped. Callbacks
 * raised off the main thread are packed into a Message and sent through UIHandler to
 * UIThreadCallback, which calls the same listener. ShareSDK is initialised with the registry's app
 * key, and the theme's implementation gets the listener and static default config before sharing.
 * Failures shown as toasts are mapped to string resources by handleErrorMsg.
 */
package com.qualerel.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;
import com.qualerel.share.model.QQShareData;
import com.qualerel.share.model.SMSShareData;
import com.qualerel.share.model.ShareData;
import com.qualerel.share.model.WechatShareData;
import com.qualerel.share.model.WeiboShareData;
import com.qualerel.share.utils.SharePlatformRegistryKit;
import com.qualerel.sharesdk.R;

import java.util.HashMap;

/**
 * Handlder 转换UI线程版本
 */
public final class ShareAPIEntry {
    /**
     * Callback kind carried in Message.arg1 when a result is replayed through UIThreadCallback;
     * arg2 carries the action code.
     */
    private static final int MSG_SHARE_COMPLETE = 1;
    private static final int MSG_SHARE_ERROR = 2;
    private static final int MSG_SHARE_CANCEL = 3;

    /**
     * Shared by every share call. It is null until setDefaultConfig runs and is handed to each
     * theme implementation as is.
     */
    private static ShareDefaultConfig mDefaultConfig;

    public static void setDefaultConfig(ShareDefaultConfig defaultConfig) {
        ShareAPIEntry.mDefaultConfig = defaultConfig;
    }

    /**
     * 分享标准入口
     * 1. ShareSDK.initSDK(Context, String)
     *
     * @param context        上下文
     * @param theme          分享主题
     * @param platformParams 初始化参数
     */
    public static void share(Context context, IShareTheme theme, final Platform.ShareParams platformParams, PlatformActionListener platformActionListener) {
        // 处理调用其他线程
        if (!isInUIThread()) {
            // Calls from any other thread are dropped silently with no callback, so callers off
            // the main thread must post to it first.
            return;
        }

        // Only the application context reaches the SDK, the theme and the toast callback, so none
        // of them holds the context the caller passed, such as an activity.
        Context appContext = context.getApplicationContext();

        // 初始化监听
        if (platformActionListener == null) {
            // With no listener given, results are shown as toasts. The listener is wrapped either
            // way, so every callback goes through the thread check and the wrapper never holds
            // null.
            platformActionListener = new UIThreadPlatformActionListener(new ToastPlatformActionCallback(appContext));
        } else {
            platformActionListener = new UIThreadPlatformActionListener(platformActionListener);
        }

        // 初始化ShareSDK
        ShareSDK.initSDK(appContext, SharePlatformRegistryKit.getShareSDKAppKey());

        // 获取目前并初始化分享主题
        ShareThemeImpl shareThemeImpl = theme.getImpl();
        // The listener and default config must be in place before share() is called on the theme
        // implementation.
        shareThemeImpl.setPlatformActionListener(platformActionListener);
        shareThemeImpl.setShareDefaultConfig(mDefaultConfig);
        shareThemeImpl.share(appContext, platformParams);
    }

    /**
     * 分享标准入口
     *
     * @param context        上下文
     * @param theme          分享主题
     * @param platformParams 初始化参数
     */
    public static void share(Context context, IShareTheme theme, final Platform.ShareParams platformParams) {
        // A null listener makes share fall back to toast messages.
        share(context, theme, platformParams, null);
    }

    /**
     * -----------------------下面是快速实现微信分享------------------------------------------
     */
    public static void shareWechat(Context context, WechatShareData shareData) {
        // Two-argument helpers pass null and so get toast feedback. Three-argument helpers convert
        // the data model to ShareParams and pick a direct platform theme.
        shareWechat(context, shareData, null);
    }

    /**
     * 微信分享
     *
     * @param context             上下文
     * @param shareData           分享参数   : 需注意参数要求
     * @param platformActionListener 分享回调监听
     */
    public static void shareWechat(Context context, WechatShareData shareData, PlatformActionListener platformActionListener) {
        share(context, ShareTheme.DIRECT_WECHAT, WechatShareData.convert(shareData), platformActionListener);
    }

    /**
     * -----------------------下面是快速实现QQ分享------------------------------------------
     */

    public static void shareQQ(Context context, QQShareData shareData) {
        shareQQ(context, shareData, null);
    }

    /**
     * QQ分享
     *
     * @param context             上下文
     * @param shareData           分享参数   : 需注意参数要求
     * @param platformActionListener 分享回调监听
     */
    public static void shareQQ(Context context, QQShareData shareData, PlatformActionListener platformActionListener) {
        share(context, ShareTheme.DIRECT_QQ, QQShareData.convert(shareData), platformActionListener);
    }

    /**
     * -----------------------下面是快速实现短信分享------------------------------------------
     */

    public static void shareSMS(Context context, SMSShareData shareData) {
        shareSMS(context, shareData, null);
    }

    /**
     * 短信分享
     *
     * @param context             上下文
     * @param shareData           分享参数   : 需注意参数要求
     * @param platformActionListener 分享回调监听
     */
    public static void shareSMS(Context context, SMSShareData shareData, PlatformActionListener platformActionListener) {
        share(context, ShareTheme.DIRECT_SHORT_MESSAGE, SMSShareData.convert(shareData), platformActionListener);
    }

    /**
     * -----------------------下面是快速实现微信收藏分享------------------------------------------
     */

    public static void shareWechatFavorite(Context context, WechatShareData shareData) {
        shareWechatFavorite(context, shareData, null);
    }

    /**
     * 微信收藏分享
     *
     * @param context             上下文
     * @param shareData           分享参数   : 需注意参数要求
     * @param platformActionListener 分享回调监听
     */
    public static void shareWechatFavorite(Context context, WechatShareData shareData, PlatformActionListener platformActionListener) {
        // Favorite and moments reuse WechatShareData.convert and differ only in the theme.
        share(context, ShareTheme.DIRECT_WECHAT_FAVORITE, WechatShareData.convert(shareData), platformActionListener);
    }

    /**
     * -----------------------下面是快速实现微信朋友圈分享------------------------------------------
     */

    public static void shareWechatMoments(Context context, WechatShareData shareData) {
        shareWechatMoments(context, shareData, null);
    }

    /**
     * 微信朋友圈分享
     *
     * @param context             上下文
     * @param shareData           分享参数   : 需注意参数要求
     * @param platformActionListener 分享回调监听
     */
    public static void shareWechatMoments(Context context, WechatShareData shareData, PlatformActionListener platformActionListener) {
        share(context, ShareTheme.DIRECT_WECHAT_MOMENTS, WechatShareData.convert(shareData), platformActionListener);
    }

    /**
     * -----------------------下面是快速实现微博分享------------------------------------------
     */

    public static void shareSinaWeibo(Context context, WeiboShareData shareData) {
        shareSinaWeibo(context, shareData, null);
    }

    /**
     * 微博分享
     *
     * @param context             上下文
     * @param shareData           分享参数   : 需注意参数要求
     * @param platformActionListener 分享回调监听
     */
    public static void shareSinaWeibo(Context context, WeiboShareData shareData, PlatformActionListener platformActionListener) {
        share(context, ShareTheme.DIRECT_SINA_WEIBO, WeiboShareData.convert(shareData), platformActionListener);
    }

    /**
     * -----------------------下面是快速实现六宫格分享------------------------------------------
     */

    public static void shareSixGrid(Context context, ShareData shareData) {
        shareSixGrid(context, shareData, null);
    }

    /**
     * 六宫格分享
     *
     * @param context             上下文
     * @param title               分享标题
     * @param content             分享内容
     * @param imagePath           分享图片
     * @param pageUrl             分享链接地址
     */
    public static void shareSixGrid(Context context, String title, String content, String imagePath, String pageUrl) {
        // Builds a ShareData from the four strings with createSimple, then shares through the
        // six-grid theme with toast feedback.
        shareSixGrid(context, ShareData.createSimple(title, content, imagePath, pageUrl), null);
    }

    /**
     * 六宫格分享
     *
     * @param context             上下文
     * @param shareData           分享参数
     * @param platformActionListener 分享回调监听
     */
    public static void shareSixGrid(Context context, ShareData shareData, PlatformActionListener platformActionListener) {
        // Unlike the direct helpers, this uses the SIX_GRID theme with the generic
        // ShareData.convert.
        share(context, ShareTheme.SIX_GRID, ShareData.convert(shareData), platformActionListener);
    }

    // 处理吐司
    private static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    // 处理吐司
    private static void toast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 处理分享错误信息
    private static int handleErrorMsg(Platform platform, Throwable throwable) {
        // -1 is the sentinel for no matching resource, which makes onError show the exception
        // message instead.
        int msgId = -1;

        // Branches match the simple class name only, so an exception class of that name from any
        // package takes the branch.
        String expName = throwable.getClass().getSimpleName();

        if ("WechatClientNotExistException".equals(expName)) {
            // 未安装微信
            msgId = R.string.share_error_wechat_client_not_exist;
        } else if ("WechatTimelineNotSupportedException".equals(expName)) {
            // 不支持微信朋友圈
            msgId = R.string.share_error_wechat_not_support_moments;
        } else if ("WechatFavoriteNotSupportedException".equals(expName)) {
            // 微信版本较低，无收藏功能
            msgId = R.string.share_error_wechat_not_support_favorite;
        } else if ("QQClientNotExistException".equals(expName)) {
            // 未安装QQ
            msgId = R.string.share_error_qq_client_not_exist;
        } else if (TextUtils.isEmpty(throwable.getMessage())) {
            // This test precedes the ShortMessage test. An SMS failure with an empty message gets
            // the generic share_error text, and one with a message gets the SMS-client text.
            msgId = R.string.share_error;
        } else if ("ShortMessage".equals(platform.getName())) {
            // 未安装短信
            msgId = R.string.share_error_sms_client_not_exist;
        }
        // Example: a QQ failure from an unlisted exception with a non-empty message returns -1.
        return msgId;
    }

    private static boolean isInUIThread() {
        // True only on the main looper's thread. It gates share and decides whether a callback is
        // called directly or packed into a Message.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Empty listener for callers that override only the callbacks they need.
     */
    public static class PlatformActionCallback implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }

    }

    /**
     * Default feedback when share gets no listener: toasts for success, error and cancel, using
     * the application context passed by share.
     */
    public static class ToastPlatformActionCallback implements PlatformActionListener {
        private Context mContext;

        public ToastPlatformActionCallback(Context context) {
            this.mContext = context;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            toast(mContext, R.string.share_success);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // -1 only arises when the exception message is non-empty, so the fallback text always
            // has that message after the prefix.
            int msgId = handleErrorMsg(platform, throwable);
            if (msgId == -1) {
                toast(mContext, "分享失败：" + throwable.getMessage());
            } else {
                toast(mContext, msgId);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            toast(mContext, R.string.share_cancel);
        }
    }

    // 处理ShareSDK回调线程调整问题
    private static class UIThreadPlatformActionListener implements PlatformActionListener {
        /**
         * Both fields hold the same listener: mListener serves calls already on the main thread,
         * and mCallback replays the rest.
         */
        private UIThreadCallback mCallback;
        private PlatformActionListener mListener;

        private UIThreadPlatformActionListener(PlatformActionListener listener) {
            this.mCallback = new UIThreadCallback(listener);
            this.mListener = listener;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            // On the main thread the listener runs directly; otherwise the call is packed into a
            // Message.
            if (isInUIThread()) {
                mListener.onComplete(platform, i, stringObjectHashMap);
            } else {
                // Message.obtain takes a message from the pool. arg1 marks the callback kind and
                // arg2 the action code, while obj holds a map of the remaining arguments keyed by
                // name.
                Message msg = Message.obtain();
                msg.arg1 = MSG_SHARE_COMPLETE;
                msg.arg2 = i;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("platform", platform);
                hashMap.put("hashMap", stringObjectHashMap);
                msg.obj = hashMap;
                // UIThreadCallback unpacks this map by the same keys, platform and hashMap, so the
                // names must stay in step.
                UIHandler.sendMessage(msg, mCallback);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (isInUIThread()) {
                mListener.onError(platform, i, throwable);
            } else {
                Message msg = Message.obtain();
                msg.arg1 = MSG_SHARE_ERROR;
                msg.arg2 = i;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("platform", platform);
                // The throwable key must match the one UIThreadCallback reads.
                hashMap.put("throwable", throwable);
                msg.obj = hashMap;
                UIHandler.sendMessage(msg, mCallback);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (isInUIThread()) {
                mListener.onCancel(platform, i);
            } else {
                Message msg = Message.obtain();
                msg.arg1 = MSG_SHARE_CANCEL;
                msg.arg2 = i;
                // Cancel needs only the platform, so the map has a single entry.
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("platform", platform);
                msg.obj = hashMap;
                UIHandler.sendMessage(msg, mCallback);
            }
        }
    }

    /**
     * Replays a packed callback to the wrapped listener according to arg1; an unknown arg1 is
     * ignored.
     */
    private static class UIThreadCallback implements Handler.Callback {
        private PlatformActionListener mListener;

        private UIThreadCallback(PlatformActionListener listener) {
            this.mListener = listener;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // obj must be the map built by UIThreadPlatformActionListener. A Message with another
            // kind of obj fails the cast, and a null obj fails the lookup.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
            Platform platform = (Platform) hashMap.get("platform");

            switch (msg.arg1) {
                case MSG_SHARE_COMPLETE: {
                    if (mListener != null) {
                        mListener.onComplete(platform, msg.arg2, (HashMap<String, Object>) hashMap.get("hashMap"));
                    }
                }
                break;
                case MSG_SHARE_ERROR: {
                    if (mListener != null) {
                        mListener.onError(platform, msg.arg2, (Throwable) hashMap.get("throwable"));
                    }
                }
                break;
                case MSG_SHARE_CANCEL: {
                    if (mListener != null) {
                        mListener.onCancel(platform, msg.arg2);
                    }
                }
                break;
            }
            // Returning false tells the caller of this Handler.Callback that the message was not
            // fully handled, per the Android contract.
            return false;
        }
    }

}
