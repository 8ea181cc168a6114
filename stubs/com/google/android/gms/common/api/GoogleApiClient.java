/*
 * connect() calls onConnected at once, synchronously and with a null hint, whereas Play services
 * connects asynchronously; failure listeners and APIs given to the builder are ignored.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services, which can't be had here: connect() reports connected at once.
 */
public class GoogleApiClient {
    private ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        mConnected = true;
        if (mConnectionCallbacks != null) {
            mConnectionCallbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public static class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mConnectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApiIfAvailable(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }
}
