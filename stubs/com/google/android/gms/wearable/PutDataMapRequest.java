package com.google.android.gms.wearable;

/**
 * Stand-in for the watch's data layer in Google Play services, which can't be had here.
 */
public class PutDataMapRequest {
    private final PutDataRequest mRequest;

    private PutDataMapRequest(String path) {
        mRequest = new PutDataRequest(path, new DataMap());
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return mRequest.getDataMap();
    }

    public PutDataRequest asPutDataRequest() {
        return mRequest;
    }
}
