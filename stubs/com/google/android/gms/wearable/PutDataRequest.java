package com.google.android.gms.wearable;

/**
 * Stand-in for the watch's data layer in Google Play services, which can't be had here: a data
 * item's path and values.
 */
public class PutDataRequest {
    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    public String getPath() {
        return mPath;
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
