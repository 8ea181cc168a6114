package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, which can't be had here: a result handed to the callback as
 * soon as one is set.
 */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
