/*
 * Robolectric tests that send broadcasts through the application so the app's receivers run as
 * they would on a device, then inspect what those receivers left: alarms in the shadow
 * AlarmManager, posted notifications, data items recorded by Wearable.DataApi, and values in
 * CacheManager. setUp clears statics and the recorded data items so each test counts from zero.
 * broadcast idles the main looper after sending, so the receiver has run before any assertion.
 */
package originally.us.muslimworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.lorem_ipsum.managers.CacheManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Direction;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.receivers.NotificationReceiver;
import originally.us.muslimworld.receivers.ResetReceiver;
import originally.us.muslimworld.utils.LocationUtils;
import webservice.WebServicesStandIn;

/** The broadcast receivers, reached as Android reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application mApp;
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        Wearable.DataApi.getPutDataItems().clear();
        mApp = RuntimeEnvironment.getApplication();
        mAlarms = shadowOf(mApp.getSystemService(AlarmManager.class));
    }

    private void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetSchedulesTheComingAlarmsAndPutsAllToTheWatch() {
        // The helper switches the default zone and returns the old one, which finally restores.
        TimeZone oldZone = TestSupport.useZoneAtNoon();
        try {
            City city = TestSupport.cacheSingapore();
            // The assertions expect these corrections to place the six prayers that many hours
            // from now: Fajr and Sunrise are already past, and the other four are ahead.
            Setting setting = TestSupport.saveSettings(true, TestSupport.correctionsToHoursFromNow(city, -2, -1, 1, 2, 3, 4));
            // Takes entry 2 of the lead-time list. The Dhuhr check below expects it to be ten
            // minutes.
            setting.minutesBeforeAlarm = SettingManager.getTimeBeforeNotificationArray().get(2);
            SettingManager.saveSettings(setting);
            // Marks Asr as on, so its entry in the watch data must say so.
            CacheManager.saveObjectCacheData("prayer_stateAsr", true);

            // With is_set_alarm false, the data still goes to the watch but no alarm is set.
            broadcast(new Intent(mApp, ResetReceiver.class).putExtra("is_set_alarm", false));
            assertEquals(0, mAlarms.getScheduledAlarms().size());
            assertEquals(1, Wearable.DataApi.getPutDataItems().size());

            // Without the extra, alarms are set: four, because moments already past are skipped.
            broadcast(new Intent(mApp, ResetReceiver.class));
            List<ShadowAlarmManager.ScheduledAlarm> scheduled = mAlarms.getScheduledAlarms();
            assertEquals(4, scheduled.size());
            SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
            for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
                // time_notify is the alarm moment itself, after the lead time has been taken off.
                assertEquals(hhmm.format(new Date(alarm.triggerAtTime)), intent.getStringExtra("time_notify"));
                // Dhuhr is 60 minutes away less the 10-minute lead, about 50 minutes. The delta of
                // 1 absorbs the truncating division.
                if (intent.getStringExtra("prayer_time_name").equals("Dhuhr")) {
                    // an hour from now, ten minutes ahead
                    assertEquals(50, (alarm.triggerAtTime - System.currentTimeMillis()) / 60000, 1);
                }
            }

            // Index 1 is the item from the second broadcast; index 0 came from the first.
            PutDataRequest item = Wearable.DataApi.getPutDataItems().get(1);
            assertEquals("/wear", item.getPath());
            DataMap data = item.getDataMap();
            // The six prayers are joined by "-", and index 3 is Asr's JSON text with its on-flag.
            String[] alarms = data.getString("alarm").split("-");
            assertEquals(6, alarms.length);
            assertTrue(alarms[3], alarms[3].contains("\"isTurnOn\":true") && alarms[3].contains("\"prayer_name\":\"Asr\""));
            // The watch receives the qibla as a float, hence the 1e-3 tolerance.
            assertEquals(LocationUtils.getNorthQibla(new LatLng(city.latitude, city.longitude)).getDecimalValue(Direction.NORTH),
                    data.getFloat("quibla_degree"), 1e-3);
            assertEquals("Singapore", data.getString("city_name"));
            // The settings travel as the Gson JSON of the current settings.
            assertEquals(new Gson().toJson(SettingManager.getCurrentSettings()), data.getString("settings"));
        } finally {
            TimeZone.setDefault(oldZone);
        }
    }

    @Test
    public void notificationShowsAtItsMinuteOnlyForAPrayerThatIsOn() {
        Setting setting = TestSupport.saveSettings(true);
        setting.sound = "content://media/internal/audio/media/7";
        SettingManager.saveSettings(setting);
        CacheManager.saveObjectCacheData("prayer_stateMaghrib", true);
        // Both broadcasts carry the current minute, so they differ only in whether their prayer is
        // on: Isha has no cached state, and Maghrib has true.
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);

        broadcast(new Intent(mApp, NotificationReceiver.class).putExtra("prayer_time_name", "Isha").putExtra("time_notify", now));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        broadcast(new Intent(mApp, NotificationReceiver.class).putExtra("prayer_time_name", "Maghrib").putExtra("time_notify", now));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The text names the prayer, and the sound is the URI saved in the settings.
        assertEquals("Maghrib time", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Uri.parse(setting.sound), posted.get(0).sound);
    }

    @Test
    public void bootSchedulesTheDailyResetAgain() {
        // After boot, the daily ResetReceiver alarm must be booked again.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm reset = mAlarms.getNextScheduledAlarm();
        assertEquals(ResetReceiver.class.getName(), shadowOf(reset.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, reset.interval);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(reset.triggerAtTime);
        // Hour 0 and a trigger in the future match the coming 00:01.
        assertEquals(0, trigger.get(Calendar.HOUR_OF_DAY));
        assertTrue(reset.triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void timezoneChangeDetectsTheLocationWhenTheOffsetDiffers() throws Exception {
        WebServicesStandIn webServices = WebServicesStandIn.start();
        TimeZone oldZone = TimeZone.getDefault();
        // The device zone is Singapore, UTC+8. Kuala Lumpur shares that offset, so the first
        // change must leave the city alone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
        try {
            CacheManager.saveObjectCacheData("city", TestSupport.city("Kuala Lumpur, Malaysia", 3.139, 101.6869, "Asia/Kuala_Lumpur"));
            broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // The real sleep and the idle give any work the receiver starts, on other threads or
            // posted to the main looper, time to finish. Only then are the unchanged city and the
            // missing reset broadcast checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("Kuala Lumpur, Malaysia", CacheManager.getObjectCacheData("city", City.class).name);
            assertNull(TestSupport.lastBroadcastTo(ResetReceiver.class));

            // Cairo's offset differs from +8, so the location is detected again. The test waits
            // until the city becomes Singapore, then expects a reset broadcast that sets alarms.
            CacheManager.saveObjectCacheData("city", TestSupport.city("Cairo, Egypt", 30.0444, 31.2357, "Africa/Cairo"));
            broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            TestSupport.idleUntil(() -> "Singapore, Singapore".equals(CacheManager.getObjectCacheData("city", City.class).name));
            assertTrue(TestSupport.lastBroadcastTo(ResetReceiver.class).getBooleanExtra("is_set_alarm", false));
        } finally {
            TimeZone.setDefault(oldZone);
            // The web services object started at the top is stopped even when an assertion fails.
            webServices.stop();
        }
    }
}
