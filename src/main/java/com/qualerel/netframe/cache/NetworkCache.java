package com.qualerel.netframe.cache;

import com.qualerel.cache.Cache;
import com.qualerel.cache.CacheHandler;
import com.qualerel.cache.op.async.AsyncReader;
import com.qualerel.netframe.chain.ChainContext;

/**
 * 网络缓存
 */
public class NetworkCache {

    /**
     * Built once when this class loads, so ChainContext.init must run first; otherwise the context
     * handed to the cache is null.
     */
    static final CacheHandler sCacheHandler
            = Cache.with(ChainContext.getInstance().getContext())
            .load();

    /**
     * 同步 保存缓存数据
     *
     * @param dir     一级缓存文件夹名称
     * @param key     二级缓存文件目录
     * @param value   缓存内容
     * @param timeout 缓存超时时间
     * @return 是否缓存成功
     */
    public static boolean save(String dir, String key, String value, long timeout) {
        // Every call sets limit, dir and name again on the shared handler, so the same dir and key
        // are needed to read the value back.
        return sCacheHandler
                .limit(timeout)
                .dir(dir)
                .name(key)
                .writeString(value);
    }

    /**
     * 同步 获取缓存数据
     *
     * @param dir     一级缓存文件夹名称
     * @param key     二级缓存文件目录
     * @param timeout 缓存超时时间
     * @return 缓存数据
     */
    public static String read(String dir, String key, long timeout) {
        return sCacheHandler
                .limit(timeout)
                .dir(dir)
                .name(key)
                .readString();
    }

    /**
     * 异步 读取缓存
     *
     * @param dir      一级缓存文件夹名称
     * @param key      二级缓存文件目录
     * @param timeout  缓存超时时间
     * @param callback 回调
     */
    public static void read(String dir, String key, long timeout, AsyncReader.Callback callback) {
        sCacheHandler
                .limit(timeout)
                .dir(dir)
                .name(key)
                .asyncReader()
                .readString(callback);
    }

}
