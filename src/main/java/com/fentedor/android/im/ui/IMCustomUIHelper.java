/*
 * Registers the app's customisation classes with the IM kit's AOP binder, one class per pointcut:
 * chat screen actions, chat UI, chat operations, conversation list UI and operations, the
 * status-bar notification and the global SDK config. The binder receives classes, not instances,
 * and the advice classes shown here take a Pointcut in their constructor.
 */
package com.fentedor.android.im.ui;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

/**
 * IMKit自定义样式Sample的AOP实现
 */

public class IMCustomUIHelper {

    private static String TAG = IMCustomUIHelper.class.getSimpleName();

    /////////////////////////////////////////// 初始化 IM定制页面
    public static void initCustom() {
        // 聊天界面操作行为（长按操作行为、点击头像跳转个人详细页面）
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, IMChattingFragmentPointcut.class);
        // 聊天界面UI（oncreate、onresume、onDestroy、onPause）、（自定义消息List单元格样式、自定义填充面板View等）
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, IMUICustomSample.class);
        // 聊天界面（消息发送、消息点击、消息删除等行为）
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, IMOperationCustomSample.class);
        // 会话列表UI（自定义会话列表item样式）
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, IMListUICustomSample.class);
        // 会话列表（自定义会话列表item点击事件、长按事件弹出列表的定制）
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, IMListOperationCustomSample.class);
        // 自定义Notification通知状态栏（通知图标，点击跳转等定制）
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, IMCustomNotification.class);
        // 初始化回调
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigSample.class);
    }

}
