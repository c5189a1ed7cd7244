/*
 * Changes what a tap on an avatar does in the chat screen. A tap with no user id, or on the
 * signed-in account's own avatar, is left to the SDK. Any other tap fetches that user's IM info
 * and then opens the profile screen, passing the id and the fetched data as extras.
 */
package com.fentedor.android.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingFragmentAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.im.IMKVStore;
import com.fentedor.android.im.activity.IMProfileActivity;
import com.fentedor.android.im.entity.resbody.IMInfoResBody;
import com.fentedor.android.im.listener.IMUserInfoListener;

/**
 * 聊天界面操作行为：点击对方头像跳转个人资料页面（可修改备注）
 */
public class IMChattingFragmentPointcut extends IMChattingFragmentAdvice {

    public IMChattingFragmentPointcut(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 点击自己的头像不处理；点击对方头像先请求对方的IM信息，成功后打开IMProfileActivity
     */
    @Override
    public boolean onUserHeadClick(final Fragment fragment, YWConversation conversation, final String userId, String appKey) {
        // Returning false leaves the tap to the SDK's default handling.
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, IMKVStore.getAccountName())) {
            return false;
        }
        // The request is asynchronous, so true returns at once and the screen opens later; a
        // failed request opens nothing.
        IMAccount.getInstance().reqTargetIMInfo(new IMUserInfoListener() {
            @Override
            public void onSuccess(@NonNull IMInfoResBody imInfoResBody) {
                Activity activity = fragment.getActivity();
                // By the time the reply arrives, the fragment may have no activity or the activity
                // may be finishing, so the start is skipped.
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, IMProfileActivity.class);
                    intent.putExtra(IMProfileActivity.EXTRA_TARGET_IM_ID, userId);
                    intent.putExtra(IMProfileActivity.EXTRA_TARGET_IM_UESR_INFO, imInfoResBody);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onError() {
            }
        }, userId);
        return true;
    }
}
