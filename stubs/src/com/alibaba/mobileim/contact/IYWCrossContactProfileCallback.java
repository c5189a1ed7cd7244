/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

/**
 * Lets the app supply the profiles (name, head) the IM screens show.
 */
public interface IYWCrossContactProfileCallback {

    /** The profile screen to open for a contact, or null for none. */
    Intent onShowProfileActivity(String userId, String appKey);

    void updateContactInfo(Contact contact);

    /** The contact to show for userId, or null to let the SDK show its own. */
    IYWContact onFetchContactInfo(String userId, String appKey);
}
