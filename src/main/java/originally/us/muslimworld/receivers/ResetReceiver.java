/*
 * Recomputes today's prayer times for the cached city and sends them to a wearable, together with
 * alarm toggles, the qibla bearing, the city name and the settings. onReceive can first schedule
 * notification alarms, then builds a GoogleApiClient whose onConnected callback runs
 * syncWithWearable. That method writes one data item and disconnects the client in its result
 * callback. Nothing happens if no city is cached.
 */
package originally.us.muslimworld.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.lorem_ipsum.managers.CacheManager;

import java.util.ArrayList;
import java.util.Calendar;

import originally.us.muslimworld.R;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Direction;
import originally.us.muslimworld.models.Dms;
import originally.us.muslimworld.models.PrayerAlarm;
import originally.us.muslimworld.utils.LocationUtils;
import originally.us.muslimworld.utils.TimeUtils;

public class ResetReceiver extends BroadcastReceiver {
    String TAG = ResetReceiver.class.getSimpleName();
    /**
     * Kept as a field because the connection and put-result callbacks reach it after onReceive has
     * returned; each onReceive replaces it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keys of the DataMap sent to the wearable; the reading side has to use these same strings.
     */
    private String ALARM_KEY = "alarm";
    private String QUIBLA_DEGREE_KEY = "quibla_degree";
    private String CITY_NAME_KEY = "city_name";
    private String SETTINGS = "settings";
    private String TIMESTAMP = "timestamp";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing extra counts as true, so a plain broadcast both schedules alarms and syncs,
        // while false only syncs.
        final boolean isSetAlarm = intent.getBooleanExtra("is_set_alarm", true);
        final City city = CacheManager.getObjectCacheData("city", City.class);
        if (city != null) {
            final LatLng location = new LatLng(city.latitude, city.longitude);
            Calendar calendar = Calendar.getInstance();
            // Times are for today in the city's own timezone rather than the device's;
            // syncWithWearable pairs them by index with times_name_array, so the order of both
            // must match.
            final ArrayList<String> prayTimes = TimeUtils.getPrayTimes(calendar, location, city.timezoneId);
            if (isSetAlarm) {
                TimeUtils.setNotificationAlarm(context, prayTimes);
            }
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            Log.d(TAG, "Google_API_Client connected");
                            syncWithWearable(context, prayTimes, location, city.name);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.e(TAG, "Google_API_Client connect failed");
                        }
                    })
                    .addApiIfAvailable(Wearable.API)
                    .build();

            // The connection is asynchronous, so the sync runs later in onConnected.
            mGoogleApiClient.connect();
        }
    }

    private void syncWithWearable(Context context, ArrayList<String> prayerTimes,
                                  LatLng location, String city_name) {
        // The name at index i is paired with prayerTimes.get(i), so the times list needs at least
        // as many entries as this array.
        String[] timesName = context.getResources().getStringArray(R.array.times_name_array);
        ArrayList<PrayerAlarm> mAlarmArray = new ArrayList<>();
        for (int i = 0; i < timesName.length; i++) {
            PrayerAlarm alarm = new PrayerAlarm();
            alarm.isTurnOn = getAlarmStatus(timesName[i]);
            alarm.id = i;
            alarm.prayer_name = timesName[i];
            alarm.time = prayerTimes.get(i);
            mAlarmArray.add(alarm);
        }

        // The list is empty only when the names array is empty.
        if (mAlarmArray.size() > 0 && mGoogleApiClient != null) {
            // The path is fixed, so every sync overwrites the same data item.
            PutDataMapRequest request = PutDataMapRequest.create("/wear");
            DataMap data = request.getDataMap();
            Gson gson = new Gson();
            StringBuilder builder = new StringBuilder("");
            for (PrayerAlarm alarm : mAlarmArray) {
                // Each alarm becomes one JSON object followed by "-", including after the last, so
                // two alarms give "{...}-{...}-", and the reader splits on that separator.
                builder.append(gson.toJson(alarm)).append("-");
            }
            data.putString(ALARM_KEY, builder.toString());

            // Compass
            data.putFloat(QUIBLA_DEGREE_KEY, getQuiblaDegree(location));

            // City name
            String s = city_name;
            // Drops the text from the last comma on; for example, "Doha, Qatar" becomes "Doha",
            // matching the "city, country" names TimezoneChangedReceiver builds.
            if (city_name.contains(",")) {
                s = city_name.substring(0, city_name.lastIndexOf(","));
            }
            data.putString(CITY_NAME_KEY, s);

            // Setting
            data.putString(SETTINGS, gson.toJson(SettingManager.getCurrentSettings()));

            // Add a data update
            data.putLong(TIMESTAMP, System.currentTimeMillis());

            Wearable.DataApi.putDataItem(mGoogleApiClient, request.asPutDataRequest())
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            if (dataItemResult.getStatus().isSuccess()) {
                                Log.d(TAG, "Sync data to wear success");
                            } else {
                                Log.d(TAG, "Sync data to wear failed");
                            }

                            // Disconnects only after the put finishes, whether it succeeded or
                            // failed, so the client does not stay connected.
                            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                                mGoogleApiClient.disconnect();
                                Log.d(TAG, "Google_API_Client disconnected");
                            }
                        }
                    });
        }
    }

    private float getQuiblaDegree(LatLng latLng) {
        Dms quibla = LocationUtils.getNorthQibla(latLng);
        // Converts the DMS value to decimal degrees relative to north, then narrows it to float
        // for putFloat.
        return (float) quibla.getDecimalValue(Direction.NORTH);
    }

    // Get alarm status from notification prayer cache
    private boolean getAlarmStatus(String timeName) {
        // Returning false for null, meaning nothing was saved, avoids unboxing a null Boolean.
        Boolean isShowCurrentPrayer = CacheManager.getObjectCacheData("prayer_state" + timeName, Boolean.class);
        if (isShowCurrentPrayer == null) {
            return false;
        }
        return isShowCurrentPrayer;
    }
}
