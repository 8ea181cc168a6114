package originally.us.muslimworld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.lorem_ipsum.managers.CacheManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.utils.TimeUtils;
import originally.us.muslimworld.utils.VolleyUtils;

/** Shared set-up of the tests: the app's state as a test needs it. */
public final class TestSupport {

    /** Statics that outlive a test in one sandbox. */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(VolleyUtils.class, "sInstance", null);
    }

    public static City city(String name, double latitude, double longitude, String timezoneId) {
        City city = new City();
        city.name = name;
        city.latitude = latitude;
        city.longitude = longitude;
        city.timezoneId = timezoneId;
        return city;
    }

    public static City cacheSingapore() {
        City city = city("Singapore, Singapore", 1.2897, 103.8501, "Asia/Singapore");
        CacheManager.saveObjectCacheData("city", city);
        return city;
    }

    /** Saves the default settings with notifications on or off and the given manual corrections. */
    public static Setting saveSettings(boolean isNotify, int... corrections) {
        Setting setting = new Setting();
        setting.setDefaultCalculations();
        setting.isNotify = isNotify;
        setting.sound = "None";
        setting.minutesBeforeAlarm = SettingManager.getTimeBeforeNotificationArray().get(0);
        setting.manualCorrections = corrections.length == 6 ? corrections : new int[6];
        SettingManager.saveSettings(setting);
        return setting;
    }

    /** Corrections that move today's six times to now plus the given hours. */
    public static int[] correctionsToHoursFromNow(City city, int... hours) {
        TestSupport.saveSettings(true);
        ArrayList<String> times = TimeUtils.getPrayTimes(Calendar.getInstance(), new LatLng(city.latitude, city.longitude), city.timezoneId);
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int[] corrections = new int[6];
        for (int i = 0; i < 6; i++) {
            String[] hhmm = times.get(i).split(":");
            corrections[i] = nowMinutes + hours[i] * 60 - Integer.parseInt(hhmm[0]) * 60 - Integer.parseInt(hhmm[1]);
        }
        return corrections;
    }

    /** Makes the default zone one where it is now between 12:00 and 13:00; returns the old one. */
    public static TimeZone useZoneAtNoon() {
        TimeZone old = TimeZone.getDefault();
        long minutesOfDay = System.currentTimeMillis() / 60000 % 1440;
        int offsetHours = (int) (12 - minutesOfDay / 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offsetHours)));
        return old;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The last broadcast sent to the given receiver, or null. */
    public static Intent lastBroadcastTo(Class<?> receiver) {
        List<Intent> intents = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        Collections.reverse(intents);
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Stands in for the platform geocoder, which answers nothing here. */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        public static List<Address> results = new ArrayList<>();
        /** A place name that finds no match; answer() clears it. */
        public static String unplaced;

        public static void answer(String locality, String country, double latitude, double longitude) {
            Address address = new Address(Locale.US);
            address.setLocality(locality);
            address.setCountryName(country);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            results = Collections.singletonList(address);
            unplaced = null;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return locationName.equals(unplaced) ? new ArrayList<Address>() : results;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return results;
        }
    }
}
