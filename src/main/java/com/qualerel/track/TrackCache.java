/*
 * Stores batches of events as JSON text in three files, one for each kind of event (page view,
 * common and resource), inside one cache directory. Each save, read or clear goes through one
 * shared CacheHandler: it first calls name(...) with that kind's file name, then writes, reads or
 * deletes. Saving a null or empty array writes nothing, so the stored batch stays as it was. Reads
 * return the raw stored string without parsing it.
 */
package com.qualerel.track;

import android.content.Context;

import com.qualerel.cache.Cache;
import com.qualerel.cache.CacheHandler;

import org.json.JSONArray;

/**
 * 绿标sdk数据缓存获取及设置
 */
class TrackCache {
    // 绿标事件缓存，SDK缓存文件名
    private static final String FILE_NAME_PAGE_EVENT = "track_page_event";
    private static final String FILE_NAME_COMMON = "track_common";
    private static final String FILE_NAME_RESOURCE = "track_resource";

    private static final String FILE_DIR_Track = "track_cache";

    /**
     * Built once in the constructor; every operation first picks its file with name(...).
     */
    private CacheHandler mCacheHandler;

    TrackCache(Context context) {
        // Uses the application context and the track_cache directory shared by all three files.
        mCacheHandler = Cache.with(context.getApplicationContext()).load().forever().dir(FILE_DIR_Track);
    }

    /**
     * 存储页面浏览绿标事件至缓存
     */
    void savePageEvent(JSONArray pageEventArray) {
        saveEvent(pageEventArray, FILE_NAME_PAGE_EVENT);
    }

    /**
     * 存储一般操作绿标事件至缓存
     */
    void saveCommonEvent(JSONArray commonEventArray) {
        saveEvent(commonEventArray, FILE_NAME_COMMON);
    }

    /**
     * 存储资源绿标事件至缓存
     */
    void saveResourceEvent(JSONArray resourceEventArray) {
        saveEvent(resourceEventArray, FILE_NAME_RESOURCE);
    }

    /**
     * 存储type类绿标事件至缓存
     *
     * @param fileName   缓存文件名称
     */
    private void saveEvent(JSONArray eventArray, String fileName) {
        // Returns early for null or zero-length input, so an existing cache file is not replaced
        // with "[]".
        if (eventArray == null || eventArray.length() < 1) {
            return;
        }
        // The whole array is written as one JSON string, for example "[{...},{...}]".
        String cacheData = eventArray.toString();
        mCacheHandler.name(fileName).writeString(cacheData);
    }

    /**
     * 获取页面浏览绿标事件缓存
     */
    String getPageEventCache() {
        return getEventCache(FILE_NAME_PAGE_EVENT);
    }

    /**
     * 获取一般操作绿标事件缓存
     */
    String getCommonEventCache() {
        return getEventCache(FILE_NAME_COMMON);
    }

    /**
     * 获取资源绿标事件缓存
     */
    String getResourceEventCache() {
        return getEventCache(FILE_NAME_RESOURCE);
    }

    /**
     * 获取type类绿标事件缓存
     *
     * @param name 绿标事件缓存文件名称
     */
    private String getEventCache(String name) {
        // Whatever readString yields is returned as-is; callers must parse the JSON themselves.
        String ret = mCacheHandler.name(name).readString();
        return ret;
    }

    /**
     * 清除页面浏览绿标事件缓存
     */
    void clearPageEventCache() {
        mCacheHandler.name(FILE_NAME_PAGE_EVENT).delete();
    }

    /**
     * 清除一般操作绿标事件缓存
     */
    void clearCommonEventCache() {
        mCacheHandler.name(FILE_NAME_COMMON).delete();
    }

    /**
     * 清除通用资源绿标事件缓存
     */
    void clearResourceEventCache() {
        mCacheHandler.name(FILE_NAME_RESOURCE).delete();
    }
}
