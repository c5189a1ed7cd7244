/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim.channel.cloud.contact;

/**
 * A user's profile as the IM service holds it.
 */
public class YWProfileInfo {

    public String userId;

    public String nick;

    public String icon;
}
