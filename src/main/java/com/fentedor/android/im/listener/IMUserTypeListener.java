package com.fentedor.android.im.listener;

/**
 * 通知师生（父母、学生）关系改变的改变
 * 新发送消息
 * 跳转 IM
 * 切换首页 | 我的
 */
public interface IMUserTypeListener {

    /**
     * Carries no data, so listeners must reload relations themselves.
     */
    void onNotify();

}
