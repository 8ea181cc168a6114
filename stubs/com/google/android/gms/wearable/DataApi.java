package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the watch's data layer in Google Play services, which can't be had here: keeps
 * every item put through a connected client, so that a run can read them back.
 */
public class DataApi {
    private final List<PutDataRequest> mPutDataItems = new ArrayList<>();

    public static class DataItemResult {
        private final Status mStatus;

        DataItemResult(Status status) {
            mStatus = status;
        }

        public Status getStatus() {
            return mStatus;
        }
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        boolean connected = client.isConnected();
        if (connected) {
            mPutDataItems.add(request);
        }
        return new PendingResult<>(new DataItemResult(new Status(connected)));
    }

    public List<PutDataRequest> getPutDataItems() {
        return mPutDataItems;
    }
}
