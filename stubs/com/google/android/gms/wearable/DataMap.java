package com.google.android.gms.wearable;

import java.util.HashMap;

/**
 * Stand-in for the watch's data layer in Google Play services, which can't be had here: named
 * values of a data item.
 */
public class DataMap {
    private final HashMap<String, Object> mValues = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putFloat(String key, float value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return (String) mValues.get(key);
    }

    public float getFloat(String key) {
        return (Float) mValues.get(key);
    }

    public long getLong(String key) {
        return (Long) mValues.get(key);
    }
}
