/*
 * Checks TimeUtils.getPrayTimes and LocationUtils.getNorthQibla against fixed expectations. Each
 * prayer test saves a calculation method, Asr juristic rule, high-latitude rule and optional
 * per-prayer corrections through saveMethod, then asks for one date's six times. minutes turns
 * each "HH:mm" into minutes from midnight so that times can be compared and subtracted.
 */
package originally.us.muslimworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.Direction;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.utils.LocationUtils;
import originally.us.muslimworld.utils.TimeUtils;

/** The prayer times under each rule they rest on, and the qibla. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
    private static final LatLng NEW_YORK = new LatLng(40.7127753, -74.0059728);
    private static final LatLng LONDON = new LatLng(51.5074, -0.1278);

    /**
     * The setting is built through TestSupport with the corrections, its three numeric choices are
     * overwritten, and it is saved again so that getPrayTimes reads them through
     * getCurrentSettings.
     */
    private static Setting saveMethod(int method, int juristic, int highLat, int... corrections) {
        Setting setting = TestSupport.saveSettings(true, corrections);
        setting.calculationMethod.value = method;
        setting.juristicMethod.value = juristic;
        setting.highLatAdjustment.value = highLat;
        SettingManager.saveSettings(setting);
        return setting;
    }

    private static ArrayList<String> times(int year, int month, int day, LatLng place, String timezoneId) {
        Calendar date = Calendar.getInstance();
        // Months are passed counting from 1 and shifted to Calendar's 0-based months. The time of
        // day is left unchanged because getPrayTimes reads only year, month and day.
        date.set(year, month - 1, day);
        return TimeUtils.getPrayTimes(date, place, timezoneId);
    }

    private static int minutes(String hhmm) {
        // "13:00" gives 13 x 60 + 0 = 780. Both fields must be two digits.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static void assertWithinTwoMinutes(List<String> expected, List<String> actual) {
        for (int i = 0; i < expected.size(); i++) {
            // A difference of up to two minutes passes, and the failure message shows both lists.
            assertEquals(expected + " " + actual, minutes(expected.get(i)), minutes(actual.get(i)), 2);
        }
    }

    @Test
    public void sixTimesMatchPublishedTimesOfTheSameMethod() {
        // ISNA, New York, 1 July 2022, in daylight saving time
        saveMethod(2, 0, 3);
        assertWithinTwoMinutes(Arrays.asList("03:50", "05:29", "13:00", "17:00", "20:31", "22:10"),
                times(2022, 7, 1, NEW_YORK, "America/New_York"));
        // Muslim World League, 55 N 22 E at UTC+1, 2 March 2018
        saveMethod(3, 0, 3);
        assertWithinTwoMinutes(Arrays.asList("04:19", "06:20", "11:44", "14:29", "17:09", "19:03"),
                times(2018, 3, 2, new LatLng(55, 22), "GMT+01:00"));
    }

    @Test
    public void hanafiAsrIsLaterAndManualCorrectionsMoveTheirPrayer() {
        saveMethod(3, 0, 3);
        ArrayList<String> shafii = times(2022, 7, 1, NEW_YORK, "America/New_York");
        saveMethod(3, 1, 3);
        ArrayList<String> hanafi = times(2022, 7, 1, NEW_YORK, "America/New_York");
        // The Hanafi rule moves Asr more than 45 minutes later and leaves Fajr unchanged.
        assertTrue(minutes(hanafi.get(3)) - minutes(shafii.get(3)) > 45);
        assertEquals(shafii.get(0), hanafi.get(0));

        // Corrections are in minutes, indexed Fajr to Isha: Dhuhr +5 and Isha -3. They are
        // compared with the uncorrected run under the same method and rules.
        saveMethod(3, 0, 3, 0, 0, 5, 0, 0, -3);
        ArrayList<String> corrected = times(2022, 7, 1, NEW_YORK, "America/New_York");
        assertEquals(minutes(shafii.get(2)) + 5, minutes(corrected.get(2)));
        assertEquals(minutes(shafii.get(5)) - 3, minutes(corrected.get(5)));
        assertEquals(shafii.get(3), corrected.get(3));
    }

    @Test
    public void customMethodFollowsTheSavedAngles() {
        saveMethod(3, 0, 3);
        ArrayList<String> mwl = times(2022, 7, 1, NEW_YORK, "America/New_York");
        saveMethod(6, 0, 3);
        SettingManager.saveFajrCustomAngle(18.0);
        SettingManager.saveIshaCustomAngle(17.0);
        // Method 6 with angles 18 and 17 must reproduce exactly the list that method 3 gave.
        assertEquals(mwl, times(2022, 7, 1, NEW_YORK, "America/New_York"));

        SettingManager.saveFajrCustomAngle(20.0);
        SettingManager.saveIshaCustomAngle(15.0);
        ArrayList<String> custom = times(2022, 7, 1, NEW_YORK, "America/New_York");
        // Raising the Fajr angle to 20 puts Fajr more than ten minutes earlier, and lowering Isha
        // to 15 does the same for Isha. Dhuhr does not depend on the angles.
        assertTrue(minutes(custom.get(0)) < minutes(mwl.get(0)) - 10);
        assertTrue(minutes(custom.get(5)) < minutes(mwl.get(5)) - 10);
        assertEquals(mwl.get(2), custom.get(2));
    }

    @Test
    public void highLatitudeRulesBoundFajrByTheNight() {
        // London at midsummer: the sun never gets 18 degrees below the horizon
        saveMethod(3, 0, 0);
        // With high-latitude rule 0, Fajr has no time and comes back as "-----".
        assertEquals("-----", times(2024, 6, 21, LONDON, "Europe/London").get(0));

        int[] portions = {0, 2, 7, 0};
        for (int rule = 1; rule <= 3; rule++) {
            saveMethod(3, 0, rule);
            ArrayList<String> times = times(2024, 6, 21, LONDON, "Europe/London");
            // The night runs from Maghrib across midnight to Sunrise: Maghrib at 21:20 (1280) and
            // Sunrise at 04:40 (280) give 1440 - 1280 + 280 = 440 minutes.
            int night = 1440 - minutes(times.get(4)) + minutes(times.get(1));
            // Rule 1 takes half the night, rule 2 a seventh and rule 3 18/60. With a 440-minute
            // night, rule 2 expects Fajr about 62.9 minutes before Sunrise, within 1.5.
            double portion = rule == 3 ? 18 / 60.0 : 1.0 / portions[rule];
            assertEquals(minutes(times.get(1)) - night * portion, minutes(times.get(0)), 1.5);
        }
    }

    @Test
    public void qiblaTurnsANorthPointingNeedleOntoTheKaaba() {
        // known great-circle bearings to the Kaaba, the needle turns to 360 less the bearing
        double[][] places = {{1.2897, 103.8501, 293.0}, {51.5074, -0.1278, 119.0}, {40.7128, -74.0060, 58.5}};
        for (double[] place : places) {
            double qibla = LocationUtils.getNorthQibla(new LatLng(place[0], place[1])).getDecimalValue(Direction.NORTH);
            // For Singapore, 360 - 293 = 67, within half a degree.
            assertEquals(360 - place[2], qibla, 0.5);
        }
    }
}
