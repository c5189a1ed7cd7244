/*
 * Process-wide Gson facade: one lazily created instance holds a single Gson, and every toJson and
 * fromJson call delegates to it, so all callers share the same default Gson configuration.
 */
package com.qualerel.lib.core.encode.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * JSON工具类（Gson）
 */
public class JsonHelper {

    private final Gson mGson = new Gson();

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe without locking.
     */
    private static class Singleton {
        private static final JsonHelper INSTANCE = new JsonHelper();
    }

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return Singleton.INSTANCE;
    }

    public Gson getGson() {
        return mGson;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    public String toJson(Object object, Type type) {
        return mGson.toJson(object, type);
    }

    /**
     * @throws JsonSyntaxException json格式不对时
     */
    public <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return mGson.fromJson(json, clazz);
    }

    /**
     * @throws JsonSyntaxException json格式不对时
     */
    public <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        return mGson.fromJson(json, type);
    }
}
