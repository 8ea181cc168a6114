package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, which can't be had here: the outcome of a call.
 */
public class Status {
    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
