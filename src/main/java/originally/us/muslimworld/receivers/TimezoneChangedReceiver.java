/*
 * When a broadcast arrives and a city is cached, compares the UTC offset of the city's saved
 * timezone with that of the device's default timezone at this moment. Only if they differ does it
 * ask ApiManager for the device's location, rebuild a City from the result map, cache it under
 * "city", and broadcast to ResetReceiver with is_set_alarm true. Because offsets are compared
 * rather than ids, moving between zones with the same current offset triggers nothing. A failed
 * lookup is ignored.
 */
package originally.us.muslimworld.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorem_ipsum.managers.CacheManager;

import java.util.HashMap;
import java.util.TimeZone;

import originally.us.muslimworld.managers.ApiManager;
import originally.us.muslimworld.models.City;

public class TimezoneChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final City city = CacheManager.getObjectCacheData("city", City.class);
        if (city != null) {
            String oldTimezone = city.timezoneId;
            String newTimezone = TimeZone.getDefault().getID();
            long now = System.currentTimeMillis();
            // Offsets are in milliseconds at the same instant and include daylight saving; a zone
            // at UTC+4 gives 14400000.
            int oldOffSet = TimeZone.getTimeZone(oldTimezone).getOffset(now);
            int newOffSet = TimeZone.getTimeZone(newTimezone).getOffset(now);
            if (oldOffSet != newOffSet) {
                final ApiManager mApiManager = new ApiManager(context);
                mApiManager.getDeviceLocationInfo(new ApiManager.VolleyCallback() {
                    @Override
                    public void onSuccess(HashMap<String, Object> result) {
                        // This city shadows the outer one, and the cached value is replaced by the
                        // looked-up location.
                        final City city = getCurrentCity(result);
                        CacheManager.saveObjectCacheData("city", city);
                        // Explicit intent straight to ResetReceiver, which recomputes times,
                        // reschedules alarms and resyncs the wearable from the newly cached city.
                        Intent broadcastIntent = new Intent(context, ResetReceiver.class);
                        broadcastIntent.putExtra("is_set_alarm", true);
                        context.sendBroadcast(broadcastIntent);
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                });
            }
        }
    }

    /**
     * Reads the keys "city", "country", "lat", "lon" and "timezone", of which only "city" is
     * handled as optional.
     */
    private City getCurrentCity(HashMap<String, Object> mDataCurrentLocation) {
        if (mDataCurrentLocation == null) {
            return null;
        }
        City city = new City();
        Object cityValue = mDataCurrentLocation.get("city");
        String cityName = cityValue != null ? cityValue.toString() : null;
        String countryName = mDataCurrentLocation.get("country").toString();
        // Builds "city, country", such as "Doha, Qatar", or just the country when no city is
        // given; ResetReceiver later trims everything after the last comma for the wearable.
        if (cityName != null) {
            cityName += ", " + countryName;
        } else {
            cityName = countryName;
        }
        city.name = cityName;
        // Coordinates are parsed from their string form, so both numbers and numeric strings in
        // the map work.
        city.latitude = Double.parseDouble(mDataCurrentLocation.get("lat").toString());
        city.longitude = Double.parseDouble(mDataCurrentLocation.get("lon").toString());
        city.timezoneId = mDataCurrentLocation.get("timezone").toString();
        return city;
    }
}
