/*
 * Buffers tracking events in memory as three JSON arrays (page view, common and resource) and
 * mirrors them to TrackCache as strings. populateEventCache loads the stored strings into the
 * arrays, callers append through the add methods, and saveEvent writes the arrays back.
 * clearEventCache wipes only the stored copies, while the clear methods reset only the in-memory
 * arrays.
 */
package com.qualerel.track;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventController {
    private TrackCache mCache;
    private JSONArray mPageViewEventArray = new JSONArray();
    private JSONArray mCommonEventArray = new JSONArray();
    private JSONArray mResourceEventArray = new JSONArray();

    EventController(Context context) {
        initTrackCache(context);
    }

    private void initTrackCache(Context context) {
        mCache = new TrackCache(context);
    }

    /**
     * Call this before adding events, because a non-empty stored string replaces the array and
     * drops anything already added in memory.
     */
    void populateEventCache() {
        populatePageEventCache();
        populateCommonEventCache();
        populateResourceEventCache();
    }

    void clearEventCache() {
        mCache.clearPageEventCache();
        mCache.clearCommonEventCache();
        mCache.clearResourceEventCache();
    }

    private void populatePageEventCache() {
        try {
            String temp = mCache.getPageEventCache();
            // An empty or missing stored string keeps the current array. Malformed JSON is logged
            // and also keeps it.
            if (!TextUtils.isEmpty(temp)) {
                mPageViewEventArray = new JSONArray(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateCommonEventCache() {
        try {
            String temp = mCache.getCommonEventCache();
            if (!TextUtils.isEmpty(temp)) {
                mCommonEventArray = new JSONArray(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateResourceEventCache() {
        try {
            String temp = mCache.getResourceEventCache();
            if (!TextUtils.isEmpty(temp)) {
                mResourceEventArray = new JSONArray(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three arrays are written, including empty ones, so a save after clearing also empties
     * the stored copy.
     */
    void saveEvent() {
        mCache.savePageEvent(mPageViewEventArray);
        mCache.saveCommonEvent(mCommonEventArray);
        mCache.saveResourceEvent(mResourceEventArray);
    }

    void addPageEvent(JSONObject jsonObject) {
        mPageViewEventArray.put(jsonObject);
    }

    void clearPageViewEvent() {
        // A new array is assigned instead of emptying the old one, so an array taken earlier from
        // getPageViewEventArray still holds the old events.
        mPageViewEventArray = new JSONArray();
    }

    int getPageViewEventSize() {
        return mPageViewEventArray.length();
    }

    JSONArray getPageViewEventArray() {
        // Returns the live array, so changes made through it appear in the next saveEvent.
        return mPageViewEventArray;
    }

    void addCommonEvent(JSONObject jsonObject) {
        mCommonEventArray.put(jsonObject);
    }

    void clearCommonEvent() {
        mCommonEventArray = new JSONArray();
    }

    int getCommonEventSize() {
        return mCommonEventArray.length();
    }

    JSONArray getCommonEventArray() {
        return mCommonEventArray;
    }

    void addResourceEvent(JSONObject jsonObject) {
        mResourceEventArray.put(jsonObject);
    }

    void clearResourceEvent() {
        mResourceEventArray = new JSONArray();
    }

    int getResourceEventSize() {
        return mResourceEventArray.length();
    }

    JSONArray getResourceEventArray() {
        return mResourceEventArray;
    }
}
