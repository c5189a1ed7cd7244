/*
 * Factory that builds an Interceptor from one parsed BridgeInterceptor entry holding a name and a
 * value.
 */
package com.fentedor.android.bridge.interceptor;

import com.fentedor.android.bridge.core.entity.BridgeInterceptor;

@SuppressWarnings("unused")
public abstract class InterceptorImpl {
    public abstract Interceptor create(BridgeInterceptor option);
}
