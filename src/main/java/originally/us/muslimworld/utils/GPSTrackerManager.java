package originally.us.muslimworld.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

/**
 * The device's own location, from the GPS or the network provider. The caller holds the location
 * permission before asking for a fix.
 */
public class GPSTrackerManager {
    private final LocationManager mLocationManager;

    public GPSTrackerManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * False while both the GPS and the network provider are off.
     */
    public boolean canGetLocation() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Hands the last known fix to the listener at once, or else the next fix of an enabled
     * provider.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(LocationListener listener) {
        String provider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Location lastLocation = mLocationManager.getLastKnownLocation(provider);
        if (lastLocation != null) {
            listener.onLocationChanged(lastLocation);
        } else {
            mLocationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }
    }

    public static void switchToLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
