/*
 * Lets the user pick a city from a search list or take one from a GPS fix, then sends it on
 * according to setup state. A fix becomes a City on a worker thread through reverse geocoding and
 * a time zone lookup in ApiManager, and the result comes back on the UI thread. Both paths end in
 * onCitySelected. It reads the cached "firstime_setup" flag and either saves the city and restarts
 * MainActivity, or passes the city as JSON to NotificationActivity.
 */
package originally.us.muslimworld.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lorem_ipsum.managers.CacheManager;
import com.lorem_ipsum.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.MuslimBaseActivity;
import originally.us.muslimworld.adapters.CitiesAutoCompleteAdapter;
import originally.us.muslimworld.managers.ApiManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.receivers.ResetReceiver;
import originally.us.muslimworld.utils.GPSTrackerManager;

/**
 * City search, or the device's own location. On a first run the picked city goes on to
 * NotificationActivity; after setup it replaces the cached city and MainActivity opens again.
 */
public class DetectLocationActivity extends MuslimBaseActivity {

    /**
     * Matched in onRequestPermissionsResult so detection resumes once the user grants location
     * access.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 200;

    private ApiManager mApiManager;

    @Bind(R.id.actv_city)
    AutoCompleteTextView mAutoCompleteCity;

    @Bind(R.id.btn_current_location)
    Button mButtonCurrentLocation;

    /**
     * A tap on a search result hands the chosen City straight to onCitySelected, with the keyboard
     * closed first.
     */
    private AdapterView.OnItemClickListener clickCity = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            hideKeyboard(mAutoCompleteCity);
            // The cast holds only while the adapter's items are City objects.
            onCitySelected((City) adapterView.getItemAtPosition(i));
        }
    };

    private View.OnClickListener clickCurrentLocation = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            detectCurrentLocation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_location);
        ButterKnife.bind(this);

        setupData();
        setupUI();
    }

    @Override
    protected void setupData() {
        super.setupData();

        mApiManager = new ApiManager(getApplicationContext());
        // Assigns the tracker field inherited from the base activity; detectCurrentLocation
        // depends on it, so setupData must run before any tap on the button.
        mGpsTrackerManager = new GPSTrackerManager(this);
    }

    @Override
    protected void setupUI() {
        super.setupUI();

        // The toolbar gets whatever city is cached, which on a first run may be none yet.
        setupMainToolbar(CacheManager.getObjectCacheData("city", City.class));

        mAutoCompleteCity.setAdapter(new CitiesAutoCompleteAdapter(this));
        mAutoCompleteCity.setOnItemClickListener(clickCity);
        mButtonCurrentLocation.setOnClickListener(clickCurrentLocation);
    }

    /**
     * Three gates, in order: permission, location service, then a fix. Without permission it asks
     * and returns, and onRequestPermissionsResult calls back in here once access is granted.
     * Without a location service it shows an alert and stops. Otherwise the fix arrives in
     * onLocationChanged.
     */
    private void detectCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }

        if (!mGpsTrackerManager.canGetLocation()) {
            showLocationServiceMissingAlert(this);
            return;
        }

        mGpsTrackerManager.getLocation(new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // The geocoder and the time zone service block, so they run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getCity turns every failure into null rather than throwing, so the
                        // worker thread always reaches the UI post below.
                        final City city = getCity(location);
                        // Toasts and activity starts belong on the UI thread, so the outcome is
                        // posted back there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (city == null) {
                                    ToastUtils.showErrorMessageWithSuperToast(getString(R.string.cant_detect_current_location), "Location Error");
                                } else {
                                    onCitySelected(city);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Detection is retried only for this request code when the first, and only, permission asked
     * for was granted. A denial, or the empty result Android gives for a cancelled request, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            detectCurrentLocation();
        }
    }

    /**
     * The city at a location fix, named "locality, country" by the geocoder, with its time zone
     * from ApiManager. Null when either lookup answers nothing.
     */
    private City getCity(Location location) {
        // Any exception from either lookup, such as a geocoder I/O failure, is logged and becomes
        // null, which the caller shows as a location error toast.
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // The time zone is looked up even when the geocoder found nothing; both must succeed
            // for a City.
            String timezoneId = mApiManager.getTimezoneId(new LatLng(location.getLatitude(), location.getLongitude()));
            if (addresses == null || addresses.isEmpty() || timezoneId == null) {
                return null;
            }

            // Only one address is requested, and its first entry is used.
            String cityName = addresses.get(0).getLocality();
            String countryName = addresses.get(0).getCountryName();
            City city = new City();
            // Example: locality "Cairo" and country "Egypt" give "Cairo, Egypt"; with no locality
            // the name is only the country.
            city.name = cityName != null ? cityName + ", " + countryName : countryName;
            // The coordinates are the fix's own, not the geocoded address's.
            city.latitude = location.getLatitude();
            city.longitude = location.getLongitude();
            city.timezoneId = timezoneId;
            return city;
        } catch (Exception e) {
            logError(String.valueOf(e));
            return null;
        }
    }

    /**
     * Only an explicit false counts as set up; NotificationActivity writes it when setup finishes.
     * A null (never cached) or true takes the first-run path.
     */
    private void onCitySelected(City city) {
        Boolean isFistTimeSetup = CacheManager.getObjectCacheData("firstime_setup", Boolean.class);
        if (isFistTimeSetup != null && !isFistTimeSetup) {
            // After setup the new city replaces the cached one. ResetReceiver is then asked to set
            // the alarms again, and MainActivity starts in a fresh task.
            CacheManager.saveObjectCacheData("city", city);

            Intent broadcastIntent = new Intent(this, ResetReceiver.class);
            broadcastIntent.putExtra("is_set_alarm", true);
            sendBroadcast(broadcastIntent);

            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so
            // back never returns to city selection.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, NotificationActivity.class);
            // Nothing is saved on a first run. The city travels as Gson JSON, and
            // NotificationActivity parses it back in setupData.
            intent.putExtra("city", new Gson().toJson(city));
            startActivity(intent);
        }
    }
}
