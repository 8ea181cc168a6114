package com.google.android.gms.wearable;

/**
 * Stand-in for the watch's data layer in Google Play services, which can't be had here.
 */
public class Wearable {
    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
}
