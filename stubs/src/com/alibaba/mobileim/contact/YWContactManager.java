/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.contact;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contact service of one kit. A fetched profile carries the name the account was registered with
 * (the account itself when it has none) and no head; the app's profile callback can show better ones.
 */
public class YWContactManager implements IYWContactService {

    /** Told when notifyContactProfileUpdate is called, with the user id. */
    public interface ProfileUpdateListener {
        void onProfileUpdate(String userId, String appKey);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ProfileUpdateListener> mProfileListeners = new CopyOnWriteArrayList<>();
    private IYWContactHeadClickListener mHeadClickListener;
    private IYWCrossContactProfileCallback mProfileCallback;

    @Override
    public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
        mHeadClickListener = listener;
    }

    public IYWContactHeadClickListener getContactHeadClickListener() {
        return mHeadClickListener;
    }

    @Override
    public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
        mProfileCallback = callback;
    }

    @Override
    public void fetchUserProfile(List<String> userIds, String appKey, final IWxCallback callback) {
        final List<YWProfileInfo> profiles = new ArrayList<>();
        if (userIds != null) {
            for (String userId : userIds) {
                YWProfileInfo info = new YWProfileInfo();
                info.userId = userId;
                info.nick = YWAPI.nameOf(userId);
                profiles.add(info);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(profiles);
                }
            }
        });
    }

    @Override
    public void notifyContactProfileUpdate(String userId, String appKey) {
        for (ProfileUpdateListener listener : mProfileListeners) {
            listener.onProfileUpdate(userId, appKey);
        }
    }

    public void addProfileUpdateListener(ProfileUpdateListener listener) {
        if (listener != null && !mProfileListeners.contains(listener)) {
            mProfileListeners.add(listener);
        }
    }

    public void removeProfileUpdateListener(ProfileUpdateListener listener) {
        mProfileListeners.remove(listener);
    }

    /**
     * The contact to show for userId: the app's (profile callback) when it gives one, otherwise
     * the plain account.
     */
    public IYWContact getContact(String userId, String appKey) {
        if (mProfileCallback != null) {
            IYWContact contact = mProfileCallback.onFetchContactInfo(userId, appKey);
            if (contact != null) {
                return contact;
            }
        }
        return new Contact(userId, appKey);
    }
}
