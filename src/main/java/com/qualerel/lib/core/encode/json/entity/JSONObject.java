/*
 * Thin wrapper over org.json's JSONObject that turns its parse exception into the checked
 * JSONException and wraps nested objects the same way.
 */
package com.qualerel.lib.core.encode.json.entity;

/**
 * org.json.JSONObject 的封装
 */
public class JSONObject {

    private final org.json.JSONObject mObject;

    /**
     * Wraps an object that is already parsed, so nested objects returned by optJSONObject are not
     * parsed again.
     */
    private JSONObject(org.json.JSONObject object) {
        mObject = object;
    }

    public JSONObject(String json) throws JSONException {
        try {
            mObject = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * 不存在或不是对象时返回null
     */
    public JSONObject optJSONObject(String name) {
        org.json.JSONObject object = mObject.optJSONObject(name);
        return object == null ? null : new JSONObject(object);
    }

    /**
     * 不存在时返回""
     */
    public String optString(String name) {
        return mObject.optString(name);
    }
}
