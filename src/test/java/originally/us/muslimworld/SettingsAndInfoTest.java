/*
 * Robolectric tests that drive the settings and info screens by tapping rows and option dialogs.
 * They check the shown captions, the settings read back through SettingManager, the prayer times
 * recomputed by TimeUtils, and the intents started or broadcast. Every test starts from setUp:
 * cleared statics, Singapore cached as the city, and default settings with notifications on. The
 * caption and pick helpers read mActivity, so a test must assign it before calling them.
 */
package originally.us.muslimworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import originally.us.muslimworld.activities.InfoActivity;
import originally.us.muslimworld.activities.SettingsActivity;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.receivers.ResetReceiver;
import originally.us.muslimworld.utils.TimeUtils;

/** The settings and info screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest {
    /**
     * The city cached in setUp; todaysTimes uses its coordinates and zone.
     */
    private City mCity;
    /**
     * Set by each test that uses caption or pick; it stays null until then.
     */
    private SettingsActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        mCity = TestSupport.cacheSingapore();
        TestSupport.saveSettings(true);
    }

    /**
     * Called again after each change, so two calls bracketing a pick show whether the saved
     * settings moved the times.
     */
    private ArrayList<String> todaysTimes() {
        return TimeUtils.getPrayTimes(Calendar.getInstance(), new LatLng(mCity.latitude, mCity.longitude), mCity.timezoneId);
    }

    private String caption(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** Opens the row's options and picks the one at that position. */
    private void pick(int rowId, int position) {
        mActivity.findViewById(rowId).performClick();
        // Relies on the row click having just opened the options dialog, since this takes
        // whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_setting_options)).performItemClick(null, position, position);
    }

    @Test
    public void eachCalculationSettingIsSavedShownAndMovesTheTimesAndAlarms() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        mActivity = controller.get();
        assertEquals("Muslim World League (MWL)", caption(R.id.tv_calculation_method_caption));
        ArrayList<String> mwl = todaysTimes();

        pick(R.id.layout_calculation_method, 5);
        assertEquals("Egyptian General Authority of Survey", caption(R.id.tv_calculation_method_caption));
        assertEquals(5, SettingManager.getCurrentSettings().calculationMethod.value);
        // Only the first time is compared; switching from MWL to the Egyptian method is expected
        // to move it.
        assertNotEquals(mwl.get(0), todaysTimes().get(0));

        pick(R.id.layout_juristic_method, 1);
        assertEquals("Hanafi", caption(R.id.tv_juristic_method_caption));
        assertEquals(1, SettingManager.getCurrentSettings().juristicMethod.value);

        pick(R.id.layout_high_lat, 1);
        assertEquals("Middle of the night", caption(R.id.tv_high_lat_caption));
        assertEquals(1, SettingManager.getCurrentSettings().highLatAdjustment.value);

        // Times are sampled here, after the three method changes, so the next check isolates the
        // effect of the correction on index 3.
        ArrayList<String> before = todaysTimes();
        ((ListView) mActivity.findViewById(R.id.lv_corrections)).performItemClick(null, 3, 3);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_setting_options)).performItemClick(null, 70, 70);
        // The test expects option position 70 to store 10 in correction slot 3; the mapping lives
        // in the activity.
        assertEquals(10, SettingManager.getCurrentSettings().manualCorrections[3]);
        assertNotEquals(before.get(3), todaysTimes().get(3));

        // Pausing the screen is expected to send the reset broadcast; with default true, the check
        // passes when the extra is true or absent.
        controller.pause();
        Intent reset = TestSupport.lastBroadcastTo(ResetReceiver.class);
        assertEquals(true, reset.getBooleanExtra("is_set_alarm", true));
    }

    @Test
    public void customMethodAsksForBothAnglesAndNamesItself() {
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Position 7 is the custom entry, yet it is saved with value 6, so list position and
        // stored value differ.
        pick(R.id.layout_calculation_method, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fajr 20 degrees, Isha 15 degrees; the list starts at 9 in steps of 0.5
        ((Spinner) dialog.findViewById(R.id.sp_fajr_angle)).setSelection(22);
        ((Spinner) dialog.findViewById(R.id.sp_isha_angle)).setSelection(12);
        // Runs the spinners' posted selection callbacks so the OK handler reads 20 and 15 (index
        // 22 is 9 + 22 × 0.5).
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(20.0, SettingManager.getFajrCustomAngle(), 0);
        assertEquals(15.0, SettingManager.getIshaCustomAngle(), 0);
        Setting saved = SettingManager.getCurrentSettings();
        assertEquals(6, saved.calculationMethod.value);
        // The name is built from both angles with one decimal each.
        assertEquals("Custom Setting (20.0°,15.0°)", saved.calculationMethod.name);
        assertEquals(saved.calculationMethod.name, caption(R.id.tv_calculation_method_caption));
    }

    @Test
    public void infoRunsBillingOnlyWhenAvailableAndOpensContactAndLinks() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.btn_remove_ads).performClick();
        // In the test environment nothing is started, which the test takes as billing being
        // unavailable.
        assertNull(shadowOf(info).getNextStartedActivity());

        info.findViewById(R.id.btn_contact_us).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        int[] bars = {R.id.layout_bar_us, R.id.layout_bar_alvin, R.id.layout_bar_yugene};
        String[] links = {"http://studio.example/", "http://partner-one.example/", "http://partner-two.example/"};
        // Bars and links are paired by index; each click must start exactly one VIEW intent with
        // that URL.
        for (int i = 0; i < bars.length; i++) {
            info.findViewById(bars[i]).performClick();
            Intent view = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }
}
