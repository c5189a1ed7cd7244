/*
 * Supplies the IM kit's notification behaviour. The quiet, vibrate and sound answers come from
 * three static flags, which init() loads from IMKVStore and the setters change, while the icon and
 * app name come from app resources. Because the flags are static, every instance answers the same
 * way, and a setter called on one instance changes the answer for all of them.
 */
package com.fentedor.android.im.ui;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.fentedor.android.R;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMKVStore;

public class IMCustomNotification extends IMNotification {

    ////////////////////////////////////////////////////////// 静态对象
    private static boolean mNeedQuiet = false;   // 不提示

    /**
     * Defaults to true and keeps that value until init() runs with a kit available or a setter
     * changes it.
     */
    private static boolean mNeedVibrator = true;

    private static boolean mNeedSound = true;

    ////////////////////////////////////////////////////////// 构造函数
    public IMCustomNotification(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * The sound and vibration flags are reloaded only when getIMKit() returns a kit; when it
     * returns null they keep their previous values and the enable setting is not applied.
     */
    public static void init() {
        boolean isEnable = IMKVStore.isNotificationEnable();
        // Existing notifications are cleared even when no kit is available yet.
        if (!isEnable) { // 如果关闭，把历史通知删除
            YWIMKit.clearNotification();
        }
        YWIMKit imKit = IMHelper.getInstance().getIMKit();
        if (imKit != null) {
            imKit.setEnableNotification(isEnable);
            // A stored value of 1 turns the option on; any other value turns it off.
            mNeedSound = IMKVStore.getNeedSound() == 1;
            mNeedVibrator = IMKVStore.getNeedVibration() == 1;
        }
    }

    public void setNeedQuiet(boolean needQuiet) {
        mNeedQuiet = needQuiet;
    }

    public void setNeedVibrator(boolean needVibrator) {
        mNeedVibrator = needVibrator;
    }

    public void setNeedSound(boolean needSound) {
        mNeedSound = needSound;
    }

    ////////////////////////////////////////////////////////// 重写函数
    @Override
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return mNeedQuiet;
    }

    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return mNeedVibrator;
    }

    @Override
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return mNeedSound;
    }

    @Override
    public String getNotificationTips(YWConversation conversation, YWMessage message, int unreadCount) {
        return null;
    }

    @Override
    public Intent getCustomNotificationIntent(YWConversation conversation,
                                              YWMessage message, int unreadCount) {
        return null;
    }

    @Override
    public int getNotificationSoundResId() {
        return 0;
    }

    @Override
    public int getNotificationIconResID() {
        return R.mipmap.logo;
    }

    @Override
    public String getAppName() {
        return EduApp.getInstance().getString(R.string.app_name);
    }

}
