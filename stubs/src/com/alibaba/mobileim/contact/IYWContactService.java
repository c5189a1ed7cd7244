/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

/**
 * Contacts of a kit: profiles and the app's hooks into how contacts are shown.
 */
public interface IYWContactService {

    void setContactHeadClickListener(IYWContactHeadClickListener listener);

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    /** Answers with results[0] = List&lt;YWProfileInfo&gt;, one per user id. */
    void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    /** Tells the screens showing userId to show its profile again. */
    void notifyContactProfileUpdate(String userId, String appKey);
}
