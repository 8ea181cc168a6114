/*
 * Turns an alarm broadcast into a prayer-time notification, but only after three checks pass:
 * saved settings exist with isNotify on, the current hour and minute match the "hour:minute" text
 * in the intent, and the cached flag for that prayer name is true. The minute check drops
 * broadcasts that arrive at some other minute. Tapping the notification opens SplashActivity, and
 * the notification id is derived from the current time.
 */
package originally.us.muslimworld.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.lorem_ipsum.managers.CacheManager;

import java.util.Calendar;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.SplashActivity;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.Setting;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(NotificationReceiver.class.getSimpleName(), "onReceive");
        Setting setting = SettingManager.getCurrentSettings();
        if (setting != null) {
            boolean isShowAll = setting.isNotify;
            if (isShowAll) {
                String timeName = intent.getStringExtra("prayer_time_name");
                String timeNotify = intent.getStringExtra("time_notify");
                // Expects "hour:minute" text; for example, "05:12" gives hour 5 and minute 12
                // after parseInt, and seconds are not compared.
                String[] timeNotifyArray = timeNotify.split(":");
                Calendar now = Calendar.getInstance();
                if (now.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(timeNotifyArray[0]) &&
                        now.get(Calendar.MINUTE) == Integer.parseInt(timeNotifyArray[1])) {
                    // The key is "prayer_state" plus the prayer name, the same key
                    // ResetReceiver.getAlarmStatus reads, so one per-prayer toggle drives both the
                    // notification and the wearable sync; a missing entry counts as off.
                    Boolean willShowCurrentNotification = CacheManager.getObjectCacheData("prayer_state" + timeName, Boolean.class);
                    if (willShowCurrentNotification != null && willShowCurrentNotification) {
                        // Get an instance of the NotificationManager service
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        // Build the notification
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setSmallIcon(R.drawable.icon_muslimworld);
                        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_muslimworld);
                        builder.setLargeIcon(bm);
                        // Keeps the notification on this device instead of bridging it to paired
                        // wearables.
                        builder.setLocalOnly(true);
                        builder.setPriority(NotificationCompat.PRIORITY_MAX);
                        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                        builder.setContentTitle("Muslim World");
                        builder.setContentText(timeName + " time");
                        // Custom sound
                        String sound = setting.sound;
                        // The literal "None", in any case, turns the custom sound off; any other
                        // value is parsed as a URI.
                        if (!sound.equalsIgnoreCase("None")) {
                            builder.setSound(Uri.parse(sound));
                        }
                        // Only lights and vibration use system defaults; DEFAULT_SOUND is left out
                        // so it does not override the custom sound set above.
                        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
                        // Creates an explicit intent for an Activity in your app
                        Intent mIntent = new Intent(context, SplashActivity.class);
                        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent
                        // and refreshes it, instead of creating a new one for each notification.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 93,
                                mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(mPendingIntent);
                        builder.setAutoCancel(true);
                        // Build the notification and issues it with notification manager.
                        long time = now.getTimeInMillis();
                        String tmpStr = String.valueOf(time);
                        // Keeps the last five digits of the epoch millis, so 1700000012345 gives
                        // 12345, which fits in an int. Ids taken at different moments mostly
                        // differ, so a new notification usually sits beside an earlier one rather
                        // than replacing it.
                        String last5Str = tmpStr.substring(tmpStr.length() - 5);
                        int notificationId = Integer.valueOf(last5Str);
                        notificationManager.notify(notificationId, builder.build());
                    }
                }
            }
        }
    }
}
