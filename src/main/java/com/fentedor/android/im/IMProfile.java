/*
 * Supplies contact display data to the IM SDK. initProfileCallback installs a head-click listener
 * that ignores clicks and a cross-contact profile callback whose fetch hook answers from a static
 * cache keyed by user id. On a cache miss it returns a placeholder at once and asks the contact
 * service for the profile. When the profile arrives, it replaces the placeholder with nick, icon
 * and any cached remark, then tells the SDK to refresh. updateUserInfo pushes remark changes into
 * a cached entry, and IMHelper.init runs the setup after creating the kit.
 */
package com.fentedor.android.im;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMProfile {

    private static final String TAG = IMProfile.class.getSimpleName();
    /**
     * Shared by the static methods and the SDK callbacks. It holds placeholders while a fetch is
     * pending, so a second request for the same id returns the placeholder instead of fetching
     * again.
     */
    private static Map<String, UserInfo> mUserInfo = new HashMap<>();

    public static void initProfileCallback() {
        // Clearing first drops profiles cached for a previous user before the callbacks are bound
        // to the new kit.
        IMProfile.mUserInfo.clear();
        YWIMKit imKit = IMHelper.getInstance().getIMKit();
        if (imKit == null) {
            return;
        }
        final IYWContactService contactManager = imKit.getContactService();
        if (contactManager == null) {
            return;
        }

        // 点击头像事件，不做处理
        contactManager.setContactHeadClickListener(new IYWContactHeadClickListener() {
            @Override
            public void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey,
                    boolean isInChattingFragment) {
            }

            @Override
            public void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId) {
            }

            @Override
            public void onCustomHeadClick(Fragment fragment, YWConversation conversation) {
            }
        });

        // 处理通知栏过来的消息
        contactManager.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
            @Override
            public Intent onShowProfileActivity(String s, String s1) {
                //点击跨app头像，在此处调用sdk接口直接打开profile页面，或者进行自定义的跳转
                return null;
            }

            @Override
            public void updateContactInfo(Contact contact) {
            }

            @Override
            public IYWContact onFetchContactInfo(String s, final String appKey) {
                // The check always passes, so every contact the SDK asks about goes through this
                // cache.
                if (isNeedSpecialHandleAccount(s, appKey)) {
                    final String userId = s;
                    UserInfo userInfo = mUserInfo.get(userId);
                    if (userInfo == null) {
                        // The placeholder uses the user id as its display name and has no avatar
                        // until the fetch completes.
                        final UserInfo tempUserInfo = new UserInfo(userId, null, s, appKey);
                        mUserInfo.put(userId, tempUserInfo);

                        List<String> userIds = new ArrayList<>();
                        userIds.add(s);
                        contactManager.fetchUserProfile(userIds, appKey, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... results) {
                                if (results == null || results.length <= 0) {
                                    return;
                                }
                                // The first result is cast to a list of profiles, and only its
                                // first entry is used.
                                List<YWProfileInfo> list = (List<YWProfileInfo>) results[0];
                                if (list.size() > 0) {
                                    YWProfileInfo profileInfo = list.get(0);
                                    UserInfo userInfoTemp = new UserInfo(profileInfo.nick, profileInfo.icon, userId, appKey);
                                    String remark = IMRemarks.getInstance().getCacheRemark(userId);
                                    if (!TextUtils.isEmpty(remark)) {
                                        userInfoTemp.setRemark(remark);
                                    }
                                    // The placeholder is removed by the requested id and the full
                                    // entry is stored under the id the server returned; when the
                                    // two differ, the next request for the original id starts a
                                    // new fetch.
                                    mUserInfo.remove(userId);
                                    mUserInfo.put(profileInfo.userId, userInfoTemp);
                                    contactManager.notifyContactProfileUpdate(userInfoTemp.getUserId(), appKey);//通知UI更新
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                // Dropping the placeholder on error lets the next request retry
                                // the fetch.
                                mUserInfo.remove(userId);
                            }
                        });

                        return tempUserInfo;
                    }

                    return userInfo;
                }
                return null;
            }
        });
    }

    /**
     * 开发者根据是否是跨应用账号，跨应用标识等判断是否需要特殊账号特殊处理
     *
     * @param userId 用户userId
     * @param appKey appKey 可以根据appkey判断是否是该app账号
     * @return 当前总是返回true
     */
    private static boolean isNeedSpecialHandleAccount(String userId, String appKey) {
        return true;
    }

    /**
     * Updates only an entry already cached and ignores unknown ids; a null or empty remark makes
     * getShowName fall back to the nick.
     */
    public static void updateUserInfo(String userId, String remark) {
        if (mUserInfo.get(userId) != null)
            mUserInfo.get(userId).setRemark(remark);
    }

    private static class UserInfo implements IYWContact {
        private String mUserNick;
        private String mAvatarPath;
        private String mUserId;
        private String mAppKey;
        private String remark;


        /**
         * Zero means no local image; see getAvatarPath.
         */
        private int mLocalResId;

        public UserInfo(String userNick, String avatarUrl) {
            this.mUserNick = userNick;
            this.mAvatarPath = avatarUrl;
        }

        public UserInfo(String userNick, String avatarUrl, String userId, String appKey) {
            this.mUserNick = userNick;
            this.mAvatarPath = avatarUrl;
            this.mUserId = userId;
            this.mAppKey = appKey;
        }

        public UserInfo(String userNick, int localResid) {
            this.mUserNick = userNick;
            this.mLocalResId = localResid;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }


        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            // A non-zero local resource id wins and is returned as its decimal string, so 42
            // becomes "42"; otherwise the avatar URL is returned, which may be null.
            return mLocalResId != 0 ? mLocalResId + "" : mAvatarPath;
        }

        @Override
        public String getShowName() {
            // A non-empty remark takes precedence over the nick.
            return TextUtils.isEmpty(remark) ? mUserNick : remark;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "mUserNick='" + mUserNick + '\'' +
                    ", mAvatarPath='" + mAvatarPath + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", mLocalResId=" + mLocalResId +
                    '}';
        }
    }
}
