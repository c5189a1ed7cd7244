/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;

/**
 * Body of a one-to-one conversation: the other user.
 */
public class YWP2PConversationBody extends YWConversationBody {

    private final YWContactManager mContacts;
    private final String mUserId;
    private final String mAppKey;

    public YWP2PConversationBody(YWContactManager contacts, String userId, String appKey) {
        mContacts = contacts;
        mUserId = userId;
        mAppKey = appKey;
    }

    String getUserId() {
        return mUserId;
    }

    String getAppKey() {
        return mAppKey;
    }

    /** The other user, as the contact service shows it (the app's profile when it gives one). */
    public IYWContact getContact() {
        return mContacts.getContact(mUserId, mAppKey);
    }
}
