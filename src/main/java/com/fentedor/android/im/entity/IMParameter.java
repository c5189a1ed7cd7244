/*
 * Enumerates the IM server calls, each pairing a service name with a handler path and a cache
 * option, and exposes the three values through the IParameter interface the network gateway reads.
 * All six constants share the same handler path and cache value 16 and differ only in service
 * name.
 */
package com.fentedor.android.im.entity;

import com.qualerel.netframe.serv.gateway.IParameter;

public enum IMParameter implements IParameter {

    GET_IM_ACCOUNT("getimaccount", "education/InstantMessagingHandler.ashx", 16),

    GET_TARGET_IM_ACCOUNTS("getimuserinfobymemberid", "education/InstantMessagingHandler.ashx", 16),

    GET_IM_INFO("gettargetimuserinfo", "education/InstantMessagingHandler.ashx", 16),

    UPDATE_IM_INFO("addormodifyimuserremark", "education/InstantMessagingHandler.ashx", 16),

    GET_IM_USER_REMARKS("getimuserremarks", "education/InstantMessagingHandler.ashx", 16),

    GET_TARGET_IM_USER_TYPES("gettargetimusertypes", "education/InstantMessagingHandler.ashx", 16);

    /**
     * Set once in the constructor; the accessors return them unchanged.
     */
    final String mServiceName;
    final String mAction;
    final int mCache;

    IMParameter(String serviceName, String action, int cache) {
        mServiceName = serviceName;
        mAction = action;
        mCache = cache;
    }

    @Override
    public String serviceName() {
        return mServiceName;
    }

    @Override
    public String action() {
        return mAction;
    }

    @Override
    public int cacheOptions() {
        return mCache;
    }
}
