/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * A contact known only by account: shown by its account, with no head picture.
 */
public class Contact implements IYWContact {

    private final String mUserId;
    private final String mAppKey;

    public Contact(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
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
        return null;
    }

    @Override
    public String getShowName() {
        return mUserId;
    }
}
