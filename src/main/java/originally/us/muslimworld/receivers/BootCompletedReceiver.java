/*
 * Reacts to any broadcast it receives only by passing the context to TimeUtils.setResetAlarm,
 * ignoring the intent's action and extras.
 */
package originally.us.muslimworld.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import originally.us.muslimworld.utils.TimeUtils;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TimeUtils.setResetAlarm(context);
    }
}
