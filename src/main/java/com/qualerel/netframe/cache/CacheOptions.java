/*
 * Immutable wrapper for an int of cache flags, created only through buildCacheOptions, which
 * stores the value unchecked.
 */
package com.qualerel.netframe.cache;

/**
 * 网关接口的缓存选项（IParameter中的缓存标志位）
 */
public class CacheOptions {

    private final int mOptions;

    private CacheOptions(int options) {
        mOptions = options;
    }

    public static CacheOptions buildCacheOptions(int options) {
        return new CacheOptions(options);
    }
}
