/*
 * Computes the day's six prayer times from the saved settings and schedules the alarms built on
 * them. getPrayTimes configures a PrayTime and formats its hour values as HH:mm.
 * setNotificationAlarm turns that list into exact wake-up alarms for NotificationReceiver, and
 * setResetAlarm books the daily ResetReceiver broadcast. Prayer alarms use their list position
 * (0-5) as request code and the reset alarm uses 100, so scheduling either one again replaces its
 * earlier PendingIntent instead of adding another.
 */
package originally.us.muslimworld.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import originally.us.muslimworld.R;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.PrayTime;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.receivers.NotificationReceiver;
import originally.us.muslimworld.receivers.ResetReceiver;

public class TimeUtils {
    // Request codes 0-5 are the six prayers' alarms.
    private static final int RESET_REQUEST_CODE = 100;

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha as "HH:mm" in the zone of timezoneId on the
     * calendar date of date, under the saved settings (the defaults when none are saved), each
     * moved by its manual correction in minutes. A time the sun never gives is "-----".
     */
    public static ArrayList<String> getPrayTimes(Calendar date, LatLng location, String timezoneId) {
        Setting setting = SettingManager.getCurrentSettings();
        if (setting == null) {
            setting = new Setting();
            setting.setDefaultCalculations();
        }

        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(setting.calculationMethod.value);
        prayTime.setAsrJuristic(setting.juristicMethod.value);
        prayTime.setAdjustHighLats(setting.highLatAdjustment.value);
        Double fajrAngle = SettingManager.getFajrCustomAngle();
        Double ishaAngle = SettingManager.getIshaCustomAngle();
        // The custom angles apply only when both are saved; with one alone, the chosen method's
        // own angles stay in force.
        if (fajrAngle != null && ishaAngle != null) {
            prayTime.setCustomAngles(fajrAngle, ishaAngle);
        }

        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
        // The UTC offset is taken at local noon of the requested date, so a date in daylight
        // saving time gets its daylight offset. For example, America/New_York in July gives
        // -14400000 / 3600000 = -4.0.
        Calendar noon = Calendar.getInstance(timeZone);
        // clear() drops the current time's seconds and milliseconds, which getInstance would
        // otherwise leave in place.
        noon.clear();
        noon.set(year, month, day, 12, 0);
        double offset = timeZone.getOffset(noon.getTimeInMillis()) / 3600000.0;

        // Calendar months count from 0, while PrayTime is given months counted from 1.
        double[] times = prayTime.getPrayerTimes(year, month + 1, day, location.latitude, location.longitude, offset);
        ArrayList<String> prayTimes = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            // Times are in hours, so the correction in minutes is divided by 60: +5 adds 0.0833 h.
            // A NaN time stays NaN after the addition. manualCorrections needs at least as many
            // entries as there are times.
            prayTimes.add(formatTime(times[i] + setting.manualCorrections[i] / 60.0));
        }
        return prayTimes;
    }

    private static String formatTime(double hours) {
        if (Double.isNaN(hours)) {
            return "-----";
        }
        // rounded to the nearest minute
        int minutes = (int) Math.floor((hours + 0.5 / 60) * 60);
        // Wraps the value into 0-1439 so that a correction crossing midnight still gives a clock
        // time: -15 becomes 1425, which is "23:45".
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * One alarm to NotificationReceiver per prayer time of today, minutesBeforeAlarm ahead of it,
     * each under its own request code. A moment already past is not scheduled.
     */
    public static void setNotificationAlarm(Context context, ArrayList<String> times) {
        Setting setting = SettingManager.getCurrentSettings();
        // With no saved setting, or no lead-time entry, each alarm fires at the prayer minute
        // itself.
        int minutesBefore = setting != null && setting.minutesBeforeAlarm != null ? setting.minutesBeforeAlarm.value : 0;
        String[] names = context.getResources().getStringArray(R.array.times_name_array);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat hhmmFormat = new SimpleDateFormat("HH:mm", Locale.US);

        for (int i = 0; i < times.size(); i++) {
            // Entries must be HH:mm. Hour and minute are set on today's date in the default zone.
            String[] timeSeparated = times.get(i).split(":");
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeSeparated[0]));
            alarmTime.set(Calendar.MINUTE, Integer.parseInt(timeSeparated[1]));
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            // The lead time is taken off the prayer time: Dhuhr at 13:00 with 10 minutes before
            // becomes 12:50, and that 12:50 is what time_notify carries.
            alarmTime.add(Calendar.MINUTE, -minutesBefore);
            if (alarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
                continue;
            }

            Intent intent = new Intent(context, NotificationReceiver.class);
            // names[i] goes by position, so times must follow the order of times_name_array and be
            // no longer than it.
            intent.putExtra("prayer_time_name", names[i]);
            intent.putExtra("time_notify", hhmmFormat.format(alarmTime.getTime()));
            // The request code is the list index. With FLAG_UPDATE_CURRENT, scheduling the same
            // slot again reuses its PendingIntent with the new extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * The daily broadcast to ResetReceiver at one minute past midnight, replacing any earlier one.
     */
    public static void setResetAlarm(Context context) {
        Calendar midnight = Calendar.getInstance();
        // Moving a day ahead before setting 00:01 always gives a future moment. At 00:00:30 it
        // picks the next day's 00:01, not the one thirty seconds away; at 23:59 it fires two
        // minutes later.
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 1);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, ResetReceiver.class);
        // The same request code and the same receiver intent make this call replace any earlier
        // reset alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, RESET_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, midnight.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
