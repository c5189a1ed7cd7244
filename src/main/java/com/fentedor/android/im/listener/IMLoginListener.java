/*
 * No-op base for the IM SDK's login callback: success, error and progress are ignored unless
 * overridden.
 */
package com.fentedor.android.im.listener;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * IM登录结果回调。所有方法默认不做处理，调用方只重写需要的方法（可调用super）。
 */
public class IMLoginListener implements IWxCallback {

    @Override
    public void onSuccess(Object... objects) {
    }

    @Override
    public void onError(int errorCode, String description) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
