/*
 * Entry point for the file cache: with keeps the application context, and each load call returns a
 * new CacheHandler with default settings.
 */
package com.qualerel.cache;

import android.content.Context;

/**
 * 文件缓存入口：Cache.with(context).load() 得到 CacheHandler
 */
public class Cache {

    private final Context mContext;

    private Cache(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Cache with(Context context) {
        return new Cache(context);
    }

    public CacheHandler load() {
        return new CacheHandler(mContext);
    }
}
