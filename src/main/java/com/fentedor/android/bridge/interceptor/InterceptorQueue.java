/*
 * Ordered holder of Interceptor instances, consumed first in, first out. offer removes and returns
 * the head, or returns null once the queue is empty. A new queue starts with an empty list.
 */
package com.fentedor.android.bridge.interceptor;

import java.util.ArrayList;
import java.util.List;

public class InterceptorQueue implements Cloneable{
    private final List<Interceptor> mInterceptors;

    public InterceptorQueue(InterceptorImpl impl) {
        this.mInterceptors = new ArrayList<>();
    }

    public Interceptor offer(){
        if (!mInterceptors.isEmpty()) {
            // Removing index 0 keeps insertion order, so interceptors come out in the order they
            // were added.
            return mInterceptors.remove(0);
        }
        return null;
    }

    public int size(){
        return mInterceptors.size();
    }

    public boolean isEmpty() {
        return mInterceptors.isEmpty();
    }

    public void clear() {
        mInterceptors.clear();
    }
}
