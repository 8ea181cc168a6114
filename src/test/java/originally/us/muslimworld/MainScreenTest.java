/*
 * Robolectric tests that start MainActivity with Singapore cached as the city and check its
 * screen: the next prayer, the compass needle, sliding between the compass and the times list, the
 * ad, the three day pages with their alarm toggles, and the toolbar. startMain runs the activity
 * to visible and drains the main looper, so work the activity posts has run before any view is
 * read. fling feeds synthetic touch sequences and idles long enough for the slide animation to end
 * before alphas are checked.
 */
package originally.us.muslimworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;
import com.lorem_ipsum.managers.CacheManager;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import originally.us.muslimworld.activities.DetectLocationActivity;
import originally.us.muslimworld.activities.InfoActivity;
import originally.us.muslimworld.activities.MainActivity;
import originally.us.muslimworld.activities.SettingsActivity;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Direction;
import originally.us.muslimworld.utils.LocationUtils;
import originally.us.muslimworld.utils.TimeUtils;

/** The home screen, its pager and its toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private City mCity;

    @Before
    public void setUp() {
        // Statics are cleared first so that cached settings, city and alarm states from another
        // test cannot leak in. Singapore is then cached for the screen and for the expected times
        // computed below.
        TestSupport.resetStatics();
        mCity = TestSupport.cacheSingapore();
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Drains the work the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void nextPrayerIsTheFirstLaterTodayOrTomorrowsFajr() {
        // The helper switches the default zone and returns the old one, which finally restores for
        // the tests that follow.
        TimeZone oldZone = TestSupport.useZoneAtNoon();
        try {
            SimpleDateFormat hhmmaa = new SimpleDateFormat("hh:mmaa", Locale.getDefault());
            // The assertions expect these corrections to place each of the six prayers that many
            // hours from now, so Asr, at +1, is the first one still ahead.
            TestSupport.saveSettings(true, TestSupport.correctionsToHoursFromNow(mCity, -5, -4, -3, 1, 2, 3));
            MainActivity activity = startMain();
            assertEquals("Asr", text(activity, R.id.tv_next_prayname));
            Calendar asr = Calendar.getInstance();
            asr.add(Calendar.HOUR_OF_DAY, 1);
            // The screen shows a 12-hour clock with an AM/PM marker in the default locale, so the
            // expectation is formatted the same way.
            assertEquals(hhmmaa.format(asr.getTime()), text(activity, R.id.tv_next_praytime));

            // All six corrections now fall before the present moment, so the next prayer must be
            // tomorrow's Fajr.
            int[] corrections = TestSupport.correctionsToHoursFromNow(mCity, -6, -5, -4, -3, -2, -1);
            TestSupport.saveSettings(true, corrections);
            activity = startMain();
            assertEquals("Fajr", text(activity, R.id.tv_next_prayname));
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            // getPrayTimes reads the saved settings, so tomorrow's Fajr here already carries the
            // same -6 hour correction. Its HH:mm is copied onto tomorrow's calendar so it can be
            // formatted as the screen formats it.
            String fajr = TimeUtils.getPrayTimes(tomorrow, new LatLng(mCity.latitude, mCity.longitude), mCity.timezoneId).get(0);
            tomorrow.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fajr.substring(0, 2)));
            tomorrow.set(Calendar.MINUTE, Integer.parseInt(fajr.substring(3)));
            assertEquals(hhmmaa.format(tomorrow.getTime()), text(activity, R.id.tv_next_praytime));
        } finally {
            TimeZone.setDefault(oldZone);
        }
    }

    @Test
    public void compassTurnsTheNeedleToTheQiblaOrSaysItCannotWork() {
        // registering fails as it does for a sensor the device lacks
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // Forcing listener registration to fail makes the screen show the not-working text and a
        // toast about the missing magnetic sensor.
        sensors.setForceListenersToFail(true);
        MainActivity activity = startMain();
        assertEquals(activity.getString(R.string.compass_not_working), text(activity, R.id.tv_tutorial));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.magnetic_sensor_missed)));

        sensors.setForceListenersToFail(false);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // A new activity is started so it registers against the two sensors just added.
        activity = startMain();
        assertEquals(activity.getString(R.string.compass_tutorial), text(activity, R.id.tv_tutorial));

        // lying flat, its top towards 45.5 degrees east of north
        double heading = Math.toRadians(45.5);
        // Gravity lies along z, so the device is flat. The field has a horizontal part of 22
        // rotated by the heading in the device's x-y plane, plus a downward z part. Ten identical
        // pairs are sent, and the assertions depend only on the steady result.
        for (int i = 0; i < 10; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                    new float[]{(float) (-22 * Math.sin(heading)), (float) (22 * Math.cos(heading)), -40}).build());
        }
        // A heading of 45.5 is shown as "45°", so the fraction is dropped rather than rounded up.
        assertEquals("45°", text(activity, R.id.tv_degrees));
        float qibla = (float) LocationUtils.getNorthQibla(new LatLng(mCity.latitude, mCity.longitude)).getDecimalValue(Direction.NORTH);
        // The needle's target angle is read through reflection from the private mToDegrees of its
        // running rotation animation. From Singapore, with a qibla of about 67, the expected value
        // is -(45.5 + 67) = about -112.5.
        float needle = ReflectionHelpers.getField(activity.findViewById(R.id.imv_needle).getAnimation(), "mToDegrees");
        assertEquals(-(45.5f + qibla), needle, 0.1f);
    }

    /**
     * Sends six events 10 ms apart at x 100, with down first, up last and y moved in equal steps.
     * From 300 to 20 the steps are 300, 244, 188, 132, 76, 20: 280 px in 50 ms, about 5600 px/s.
     */
    private static void fling(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        // One second of idle time lets the slide animation finish before alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void phoneSlidesBetweenCompassAndTimesAndLoadsTheAd() {
        MainActivity activity = startMain();
        View compass = activity.findViewById(R.id.layout_compass);
        View times = activity.findViewById(R.id.layout_praytimes);
        // The screen starts on the compass, with the times list fully transparent.
        assertEquals(0f, times.getAlpha(), 0f);
        assertEquals("Ad", text(activity, R.id.adView));

        // An upward fling on the main layout fades the compass out and the times in.
        fling(activity.findViewById(R.id.layout_main), 300, 20);
        assertEquals(0f, compass.getAlpha(), 0f);
        assertEquals(1f, times.getAlpha(), 0f);

        // the list takes the touches now, and hands a swipe down on
        fling(activity.getSupportFragmentManager().getFragments().get(0).getView(), 10, 250);
        assertEquals(1f, compass.getAlpha(), 0f);
        assertEquals(0f, times.getAlpha(), 0f);

        // The show button, like the upward fling, fades the compass out.
        activity.findViewById(R.id.btn_show).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, compass.getAlpha(), 0f);
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletShowsCompassAndTimesTogether() {
        MainActivity activity = startMain();
        // On a tablet-sized configuration both panes stay fully opaque, even after the fling that
        // hides the compass on a phone.
        fling(activity.findViewById(R.id.layout_main), 300, 20);
        assertEquals(1f, activity.findViewById(R.id.layout_compass).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.layout_praytimes).getAlpha(), 0f);
    }

    @Test
    public void purchaseInInfoHidesTheAd() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The purchase is kept past InfoActivity, so a MainActivity started afterwards hides
        // adView.
        info.onProductPurchased("us.originally.muslim_remove_ads", null);
        assertEquals(View.GONE, startMain().findViewById(R.id.adView).getVisibility());
    }

    /**
     * The row must already be laid out, since findViewHolderForAdapterPosition gives null for a
     * row that is not.
     */
    private static ToggleButton alarmToggle(Fragment page, int position) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.list_times);
        return (ToggleButton) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_alarm);
    }

    @Test
    public void threeDaysOfTimesWithAlarmTogglesOrTheSettingsTooltip() {
        // Saved here with the flag true; below it is saved with false, and the tooltip then asks
        // for notifications to be turned on.
        TestSupport.saveSettings(true);
        MainActivity activity = startMain();
        java.util.List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        RecyclerView today = (RecyclerView) pages.get(0).getView().findViewById(R.id.list_times);
        assertEquals(6, today.getAdapter().getItemCount());
        // The expected times come from getPrayTimes. The row shows hh:mmaa, so its text is parsed
        // and reformatted to HH:mm for the comparison.
        String[] times = TimeUtils.getPrayTimes(Calendar.getInstance(), new LatLng(mCity.latitude, mCity.longitude), mCity.timezoneId)
                .toArray(new String[0]);
        assertEquals("Dhuhr", text(today.findViewHolderForAdapterPosition(2).itemView, R.id.tv_pray_name));
        assertEquals(times[2], new SimpleDateFormat("HH:mm", Locale.US).format(parseHhmmaa(
                text(today.findViewHolderForAdapterPosition(2).itemView, R.id.tv_pray_time))));

        alarmToggle(pages.get(0), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching Fajr on stores true under "prayer_state" plus the name. The third page's Fajr
        // toggle is checked too, so the state is kept per prayer name, not per page.
        assertEquals(Boolean.TRUE, CacheManager.getObjectCacheData("prayer_stateFajr", Boolean.class));
        assertTrue(alarmToggle(pages.get(2), 0).isChecked());

        // a day's view made again over the same fragment keeps its six rows
        Fragment first = pages.get(0);
        // Detaching and then attaching with commitNow rebuilds the fragment's view at once.
        activity.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        assertEquals(6, ((RecyclerView) first.getView().findViewById(R.id.list_times)).getAdapter().getItemCount());

        // With the flag false, tapping Sunrise leaves the toggle unchecked, caches nothing, and
        // shows tooltip 1993 with the settings message.
        TestSupport.saveSettings(false);
        activity = startMain();
        ToggleButton toggle = alarmToggle(activity.getSupportFragmentManager().getFragments().get(0), 1);
        toggle.performClick();
        assertTrue(!toggle.isChecked());
        assertNull(CacheManager.getObjectCacheData("prayer_stateSunrise", Boolean.class));
        assertEquals("Please turn on notification in Settings", text(TooltipManager.getInstance().get(1993), android.R.id.text1));
    }

    /**
     * A ParseException becomes an AssertionError, so unparsable row text fails the test.
     */
    private static java.util.Date parseHhmmaa(String time) {
        try {
            return new SimpleDateFormat("hh:mmaa", Locale.getDefault()).parse(time);
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void toolbarOpensCitySearchSettingsAndInfoAndBackCloses() {
        MainActivity activity = startMain();
        assertEquals("Singapore, Singapore", text(activity.findViewById(R.id.toolbar), R.id.tv_CityName));
        activity.findViewById(R.id.tv_CityName).performClick();
        // getNextStartedActivity returns started intents in order, so each check sees the intent
        // from the click just before it.
        assertEquals(DetectLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The back button finishes InfoActivity.
        info.findViewById(R.id.btn_back).performClick();
        assertTrue(info.isFinishing());
    }
}
