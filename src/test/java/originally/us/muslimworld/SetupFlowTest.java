package originally.us.muslimworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static originally.us.muslimworld.TestSupport.idleUntil;
import static originally.us.muslimworld.TestSupport.lastBroadcastTo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorem_ipsum.managers.CacheManager;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import originally.us.muslimworld.activities.DetectLocationActivity;
import originally.us.muslimworld.activities.LocationResultActivity;
import originally.us.muslimworld.activities.MainActivity;
import originally.us.muslimworld.activities.NotificationActivity;
import originally.us.muslimworld.activities.SplashActivity;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.receivers.ResetReceiver;
import webservice.WebServicesStandIn;

/** From the splash through the first-run setup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.GeocoderStandIn.class)
public class SetupFlowTest {
    /**
     * Shared by all tests and started once; the detection tests presumably reach it through the
     * ip_api_host property, which one test redirects temporarily.
     */
    private static WebServicesStandIn sWebServices;

    @BeforeClass
    public static void startWebServices() throws Exception {
        sWebServices = WebServicesStandIn.start();
    }

    @AfterClass
    public static void stopWebServices() {
        sWebServices.stop();
    }

    @Before
    public void setUp() {
        TestSupport.resetStatics();
    }

    /**
     * Consumes the next started intent, so a second call returns the one after it.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The pattern "kk" counts hours 1 to 24, so the hour just after midnight shows as 24, matching
     * the screen's format.
     */
    private static String timeNowIn(String timezoneId) {
        SimpleDateFormat kkmm = new SimpleDateFormat("kk:mm", Locale.getDefault());
        kkmm.setTimeZone(TimeZone.getTimeZone(timezoneId));
        return kkmm.format(new Date());
    }

    @Test
    public void splashCachesUnpaidAndRoutesFirstRunOrSetupDone() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Boolean.FALSE, CacheManager.getObjectCacheData("is_purchased", Boolean.class));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The splash routes only after a delay, so nothing has started until the looper is
        // advanced by a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LocationResultActivity.class.getName(), startedClass(splash));
        // On first run no reset broadcast is expected; once setup is done, one is expected and
        // must carry is_set_alarm false.
        assertNull(lastBroadcastTo(ResetReceiver.class));

        CacheManager.saveObjectCacheData("firstime_setup", false);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        // With default true, this fails if the extra is missing, so the extra must be present and
        // false.
        assertFalse(lastBroadcastTo(ResetReceiver.class).getBooleanExtra("is_set_alarm", true));
    }

    @Test
    public void detectedCityShowsWithItsTimeAndGoesOnToSetup() throws Exception {
        final LocationResultActivity activity = Robolectric.buildActivity(LocationResultActivity.class).setup().get();
        final TextView cityName = (TextView) activity.findViewById(R.id.tv_CityName);
        // Detection finishes asynchronously; the looper is idled until the city name is filled in.
        idleUntil(() -> cityName.getText().length() > 0);

        assertEquals("Singapore, Singapore", cityName.getText().toString());
        String time = ((TextView) activity.findViewById(R.id.tv_CityTime)).getText().toString();
        // Either zone's current time is accepted; both are computed when the check runs.
        assertTrue(time, time.equals(timeNowIn("Asia/Singapore")) || time.equals(timeNowIn("GMT+07:59")));

        activity.findViewById(R.id.btn_toolbar).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        // The chosen city travels to the next screen as JSON in the "city" extra.
        City city = new Gson().fromJson(next.getStringExtra("city"), City.class);
        assertEquals("Asia/Singapore", city.timezoneId);
        assertEquals(103.8501, city.longitude, 1e-6);
    }

    @Test
    public void failedDetectionShowsTheErrorAndNextWithoutCityToo() throws Exception {
        // Saved so the finally block can put the host back for later tests.
        String host = System.getProperty("muslimworld.ip_api_host");
        // The socket is bound and then closed, so the port it got is free but unlistened, and
        // requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("muslimworld.ip_api_host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            LocationResultActivity activity = Robolectric.buildActivity(LocationResultActivity.class).setup().get();
            String error = activity.getString(R.string.cant_detect_current_location);
            // The network failure surfaces asynchronously as a toast.
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Network Error: " + error, ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.btn_toolbar).performClick();
            // With no city, Next shows a second toast and starts nothing.
            assertEquals("Null Location Error: " + error, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            System.setProperty("muslimworld.ip_api_host", host);
        }
    }

    /** Taps the first row of the search's drop-down list. */
    private static void pickFirstCity(AutoCompleteTextView search) {
        search.showDropDown();
        // Idling lets the popup lay out its rows, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is read through reflection because AutoCompleteTextView keeps its list popup
        // private.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void searchedCityGoesOnToSetupOrReplacesTheCachedCity() throws Exception {
        TestSupport.GeocoderStandIn.answer("Kuala Lumpur", "Malaysia", 3.139, 101.6869);
        // visible() attaches the window, which the drop-down needs before it can show.
        DetectLocationActivity activity = Robolectric.buildActivity(DetectLocationActivity.class).setup().visible().get();
        final AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.actv_city);
        search.requestFocus();
        search.setText("kual");
        // The search runs asynchronously; the test waits until the adapter holds exactly the one
        // geocoded city.
        idleUntil(() -> search.getAdapter().getCount() == 1);

        // A throwaway parent is enough to inflate the row; only the first two characters, the
        // hour, are compared with now in Kuala Lumpur.
        TextView row = (TextView) search.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_time);
        assertEquals(timeNowIn("Asia/Kuala_Lumpur").substring(0, 2), row.getText().toString().substring(0, 2));

        pickFirstCity(search);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Kuala Lumpur, Malaysia", new Gson().fromJson(next.getStringExtra("city"), City.class).name);

        // Marks setup as done with a city cached, so picking a city now replaces the cached one
        // instead of going on to setup.
        CacheManager.saveObjectCacheData("firstime_setup", false);
        TestSupport.cacheSingapore();
        pickFirstCity(search);
        City cached = CacheManager.getObjectCacheData("city", City.class);
        assertEquals("Asia/Kuala_Lumpur", cached.timezoneId);
        // With default false, the extra must be present and true: the new city must re-arm alarms.
        assertTrue(lastBroadcastTo(ResetReceiver.class).getBooleanExtra("is_set_alarm", false));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The exact flag set is checked, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // a city the geocoder cannot place is dropped alone: Kuala Lumpur comes before Kuwait City
        TestSupport.GeocoderStandIn.answer("Kuwait City", "Kuwait", 29.3759, 47.9774);
        // The geocoder returns nothing for this name, so only Kuwait City should remain in the
        // results.
        TestSupport.GeocoderStandIn.unplaced = "Kuala Lumpur, Malaysia";
        search.setText("ku");
        // Waits for the list to hold only Kuwait City; the timezone check ensures the stale Kuala
        // Lumpur row is gone.
        idleUntil(() -> search.getAdapter().getCount() == 1
                && "Asia/Kuwait".equals(((City) search.getAdapter().getItem(0)).timezoneId));
    }

    @Test
    public void deviceLocationBecomesTheCityOrAsksForTheLocationService() throws Exception {
        // The permission is granted, so the outcome depends only on which providers are enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With both providers off, the button should ask for the location service: a dialog shows
        // and nothing starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final DetectLocationActivity activity = Robolectric.buildActivity(DetectLocationActivity.class).setup().visible().get();

        activity.findViewById(R.id.btn_current_location).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.15);
        fix.setLongitude(101.7);
        // GPS is enabled with a last known fix and a matching geocoder answer, so the second click
        // can resolve a city.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestSupport.GeocoderStandIn.answer("Kuala Lumpur", "Malaysia", 3.15, 101.7);
        activity.findViewById(R.id.btn_current_location).performClick();
        // peek leaves the intent queued so the next line can take it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        City city = new Gson().fromJson(next.getStringExtra("city"), City.class);
        assertEquals("Kuala Lumpur, Malaysia", city.name);
        assertEquals("Asia/Kuala_Lumpur", city.timezoneId);
    }

    @Test
    public void notificationSetupRowsWorkAndDoneSavesEverything() {
        // The activity reads the city from this JSON extra; Done saves it as the cached city.
        City singapore = TestSupport.city("Singapore, Singapore", 1.2897, 103.8501, "Asia/Singapore");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("city", new Gson().toJson(singapore));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        TextView typeCaption = (TextView) activity.findViewById(R.id.tv_type_notification_caption);
        // Initial captions reflect defaults: popup on, alarm at prayer time.
        assertEquals("Always show popup", typeCaption.getText().toString());
        assertEquals("On time Salat", ((TextView) activity.findViewById(R.id.tv_time_notification_caption)).getText().toString());

        activity.findViewById(R.id.layout_popup).performClick();
        assertEquals("Never show popup", typeCaption.getText().toString());
        assertFalse(SettingManager.getCurrentSettings().isNotify);
        // A second tap toggles popup back on, which Done must save as isNotify true.
        activity.findViewById(R.id.layout_popup).performClick();

        activity.findViewById(R.id.layout_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_setting_options)).performItemClick(null, 2, 2);
        // Picking an option both dismisses the dialog and updates the caption.
        assertFalse(dialog.isShowing());
        assertEquals("10 mins before Salat", ((TextView) activity.findViewById(R.id.tv_time_notification_caption)).getText().toString());

        activity.findViewById(R.id.layout_tone).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // An empty result carries no ringtone URI, which the screen shows and saves as "None".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("None", ((TextView) activity.findViewById(R.id.tv_tone_notification_caption)).getText().toString());

        activity.findViewById(R.id.btn_toolbar).performClick();
        assertEquals("Singapore, Singapore", CacheManager.getObjectCacheData("city", City.class).name);
        Setting saved = SettingManager.getCurrentSettings();
        assertTrue(saved.isNotify);
        assertEquals(10, saved.minutesBeforeAlarm.value);
        assertEquals("None", saved.sound);
        // Done is expected to enable every prayer named in the resource array, stored under
        // "prayer_state" plus the name.
        for (String name : activity.getResources().getStringArray(R.array.times_name_array)) {
            assertEquals(name, Boolean.TRUE, CacheManager.getObjectCacheData("prayer_state" + name, Boolean.class));
        }
        assertEquals(Boolean.FALSE, CacheManager.getObjectCacheData("firstime_setup", Boolean.class));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Done must schedule a daily repeating alarm whose pending intent targets ResetReceiver.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.interval == AlarmManager.INTERVAL_DAY
                && ResetReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())));
        assertTrue(lastBroadcastTo(ResetReceiver.class).getBooleanExtra("is_set_alarm", true));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Arrays.asList boxes each int into a one-element list, so this compares the flags
        // exactly.
        assertEquals(Arrays.asList(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), Arrays.asList(main.getFlags()));
    }
}
