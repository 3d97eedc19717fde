/*
 * Routes every conversion through one static Gson instance. Gson instances are thread-safe, so the
 * instance can be shared across threads.
 */
package com.jalnoren.plugin.parentcenter.config;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 共用的 Gson
 */
public class GsonHelper {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
