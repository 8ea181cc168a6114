/*
 * Finishes first-run setup for a city handed over as JSON in the "city" intent extra. setupData
 * parses it into mData and loads settings through the base class. The Done button then saves city
 * and settings and turns on notifications for every prayer in times_name_array. It also writes
 * false to "firstime_setup", schedules the reset alarm, asks ResetReceiver for today's alarms, and
 * clears the task to open MainActivity.
 */
package originally.us.muslimworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorem_ipsum.managers.CacheManager;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.BaseSettingsActivity;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.receivers.ResetReceiver;
import originally.us.muslimworld.utils.TimeUtils;

/**
 * Last step of the first run: notification settings for the city in the "city" extra. Done saves
 * everything, marks setup done and opens MainActivity.
 */
public class NotificationActivity extends BaseSettingsActivity {

    private View.OnClickListener clickDone = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CacheManager.saveObjectCacheData("city", mData);
            SettingManager.saveSettings(mSetting);
            for (String prayerName : getResources().getStringArray(R.array.times_name_array)) {
                setNotificationStatePrayerTime(prayerName, true);
            }
            // DetectLocationActivity reads this false and from then on treats a city pick as a
            // change rather than a first run.
            CacheManager.saveObjectCacheData("firstime_setup", false);

            TimeUtils.setResetAlarm(getApplicationContext());
            // is_set_alarm defaults to true, so today's alarms are scheduled too.
            sendBroadcast(new Intent(NotificationActivity.this, ResetReceiver.class));

            Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);

        setupData();
        setupUI();
    }

    @Override
    protected void setupData() {
        super.setupData();

        // A missing extra gives Gson a null string, and mData becomes null.
        mData = new Gson().fromJson(getIntent().getStringExtra("city"), City.class);
        loadSettings();
    }

    @Override
    protected void setupUI() {
        super.setupUI();

        // Done is looked up inside mToolbar rather than bound as a field, so it is only reachable
        // after super.setupUI().
        Button buttonDone = (Button) mToolbar.findViewById(R.id.btn_toolbar);
        buttonDone.setOnClickListener(clickDone);
    }
}
