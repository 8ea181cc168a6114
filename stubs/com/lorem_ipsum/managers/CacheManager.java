package com.lorem_ipsum.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorem_ipsum.utils.AppUtils;

/**
 * Stand-in for the app's base library (com.lorem_ipsum), which no registry serves: keeps objects
 * across runs as Gson JSON in SharedPreferences. A key never saved reads as null.
 */
public class CacheManager {
    private static final Gson GSON = new Gson();

    private static SharedPreferences getPreferences() {
        return AppUtils.getContext().getSharedPreferences("cache_manager", Context.MODE_PRIVATE);
    }

    public static void saveObjectCacheData(String key, Object value) {
        getPreferences().edit().putString(key, GSON.toJson(value)).apply();
    }

    public static <T> T getObjectCacheData(String key, Class<T> type) {
        String json = getPreferences().getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }
}
