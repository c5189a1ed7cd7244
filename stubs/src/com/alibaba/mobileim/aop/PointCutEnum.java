/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.aop;

/**
 * The places of the IM screens an app can customise (AdviceBinder.bindAdvice).
 */
public enum PointCutEnum {
    /** Chat page behaviour (head taps); advice type IMChattingFragmentAdvice. */
    CHATTING_FRAGMENT_POINTCUT,
    /** Chat page look; IMChattingPageUI. */
    CHATTING_FRAGMENT_UI_POINTCUT,
    /** Chat page operations; IMChattingPageOperateion. */
    CHATTING_FRAGMENT_OPERATION_POINTCUT,
    /** Conversation list look; IMConversationListUI. */
    CONVERSATION_FRAGMENT_UI_POINTCUT,
    /** Conversation list operations; IMConversationListOperation. */
    CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
    /** New-message notification; IMNotification. */
    NOTIFICATION_POINTCUT,
    /** SDK-wide settings; YWSDKGlobalConfig. */
    YWSDK_GLOBAL_CONFIG_POINTCUT
}
