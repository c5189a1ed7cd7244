/*
 * Single no-argument callback fired when remark data changes.
 */
package com.fentedor.android.im.listener;

/**
 * 通知备注信息改变
 */
public interface IMRemarkListener {

    void onNotify();

}
