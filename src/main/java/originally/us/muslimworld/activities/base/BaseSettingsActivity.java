/*
 * Shared base for settings screens, with three rows: whether a notification popup shows, how many
 * minutes before the alarm it fires, and which sound it plays. All three rows edit one Setting
 * object. Each change updates that object and its caption, then saves the whole object through
 * SettingManager. loadSettings must run before the time row or the switch is used, because their
 * handlers dereference mSetting without a check. A newly chosen sound comes back through
 * onActivityResult.
 */
package originally.us.muslimworld.activities.base;

import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.rey.material.widget.Switch;

import originally.us.muslimworld.R;
import originally.us.muslimworld.adapters.SettingOptionsAdapter;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.models.SettingOption;
import originally.us.muslimworld.utils.DialogUtils;

public class BaseSettingsActivity extends MuslimBaseActivity {

    // request code for the ringtone picker
    protected final static int soundRequestCode = 100;
    protected City mData;
    /**
     * The single settings object that every handler edits and saves; it is either loaded from
     * SettingManager or built fresh in loadSettings.
     */
    protected Setting mSetting;
    /**
     * Kept so a tap on the time row while its dialog is open is ignored.
     */
    protected Dialog mEditTimeDialog;

    // define view
    @Bind(R.id.tv_type_notification_caption)
    protected TextView mTextviewTypeCaption;

    @Bind(R.id.sw_show_notification)
    protected Switch mSwitchShowNotification;

    @Bind(R.id.tv_time_notification_caption)
    protected TextView mTextviewTimeCaption;

    @Bind(R.id.tv_tone_notification_caption)
    protected TextView mTextviewToneCaption;

    @Bind(R.id.layout_popup)
    protected RelativeLayout mLayoutPopup;

    /**
     * Package-private, unlike the other bound views; the generated binder in the same package
     * assigns it directly.
     */
    @Bind(R.id.layout_time)
    RelativeLayout mLayoutTime;

    @Bind(R.id.layout_tone)
    RelativeLayout mLayoutTone;

    /**
     * Loads the saved settings, or new ones (default calculations, notifications on, the default
     * notification sound, the first minutes-before option), and shows them in the three rows. It
     * runs before setupUI, so setting the switch here saves nothing.
     */
    protected void loadSettings() {
        mSetting = SettingManager.getCurrentSettings();
        if (mSetting == null) {
            mSetting = new Setting();
            mSetting.setDefaultCalculations();
            mSetting.isNotify = true;
            // Stored as a URI string; onActivityResult later stores either another such string or
            // the literal "None".
            mSetting.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            // The first entry of the minutes-before options list becomes the default.
            mSetting.minutesBeforeAlarm = SettingManager.getTimeBeforeNotificationArray().get(0);
        }

        mSwitchShowNotification.setChecked(mSetting.isNotify);
        mTextviewTypeCaption.setText(mSetting.isNotify ? "Always show popup" : "Never show popup");
        mTextviewTimeCaption.setText(mSetting.minutesBeforeAlarm.name);
        Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(mSetting.sound));
        // "None", or a sound the device can't play, shows as it is saved.
        mTextviewToneCaption.setText(ringtone != null ? ringtone.getTitle(this) : mSetting.sound);
    }

    @Override
    protected void setupUI() {
        super.setupUI();
        mLayoutPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling goes through the checked-change listener, so tapping the row saves the
                // setting exactly as tapping the switch does.
                mSwitchShowNotification.toggle();
            }
        });

        mLayoutTime.setOnClickListener(clickEditTime);
        mLayoutTone.setOnClickListener(clickPickTone);
        mSwitchShowNotification.setOnCheckedChangeListener(checkShowNotification);
    }

    private View.OnClickListener clickEditTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Builds a dialog only when none is showing; a dismissed dialog is rebuilt from
            // scratch, so its list always starts from the current setting.
            if (mEditTimeDialog == null || !mEditTimeDialog.isShowing()) {

                // get view
                mEditTimeDialog = DialogUtils.getDialog(BaseSettingsActivity.this, R.layout.layout_setting_options_dialog, true);
                ListView lvSettingOptions = (ListView) mEditTimeDialog.findViewById(R.id.lv_setting_options);

                // set adapter
                final SettingOptionsAdapter adapter = new SettingOptionsAdapter(BaseSettingsActivity.this, SettingManager.getTimeBeforeNotificationArray(),
                        R.layout.item_setting_option);
                lvSettingOptions.setAdapter(adapter);

                // constrain condition
                if (mSetting.minutesBeforeAlarm != null) {
                    // Highlights the saved option by matching its value; with no saved option, the
                    // adapter's own default selection stays.
                    adapter.setSelectedPositionBaseOnValue(mSetting.minutesBeforeAlarm.value);
                }

                // handle event click on item
                lvSettingOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Marks the tapped row, then copies the option into mSetting and the
                        // caption before dismissing and saving, so the saved object and the screen
                        // agree.
                        adapter.setSelectedPosition(i);

                        // get object selected
                        SettingOption selectedOption = (SettingOption) adapter.getItem(i);
                        mSetting.minutesBeforeAlarm = selectedOption;
                        mTextviewTimeCaption.setText(selectedOption.name);

                        mEditTimeDialog.dismiss();

                        // save settings
                        SettingManager.saveSettings(mSetting);
                    }
                });

                // show dialog
                mEditTimeDialog.show();
            }
        }
    };

    private Switch.OnCheckedChangeListener checkShowNotification = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch view, boolean checked) {
            // Fires both for direct switch taps and for toggles from the popup row, and each
            // change is saved at once.
            mSetting.isNotify = checked;
            if (checked) {
                mTextviewTypeCaption.setText("Always show popup");
            }
            else {
                mTextviewTypeCaption.setText("Never show popup");
            }

            SettingManager.saveSettings(mSetting);
        }
    };

    private View.OnClickListener clickPickTone = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without loaded settings there is no current sound to preselect, so the tap does
            // nothing.
            if (mSetting != null) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // TYPE_ALL lists ringtones, notification sounds and alarms together.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select notification sound");
                // The current sound is passed so the picker opens with it selected. A stored
                // "None" is passed as no URI, which the picker shows as silent.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, "None".equals(mSetting.sound) ? null : Uri.parse(mSetting.sound));
                startActivityForResult(intent, soundRequestCode);
            }
        }
    };

    @SuppressWarnings("all")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the stored sound and its caption untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Only the sound picker's request code is handled; results for other codes are
            // ignored.
            case soundRequestCode:
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null picked URI means silent was chosen. It is stored as the literal "None",
                // which loadSettings shows as it is and clickPickTone turns back into no existing
                // URI.
                if (null == uri) {
                    mSetting.sound = "None";
                    mTextviewToneCaption.setText("None");

                    // save settings
                    SettingManager.saveSettings(mSetting);
                }
                else {
                    mSetting.sound = uri.toString();
                    // The setting keeps the full URI string, while the caption shows only the
                    // ringtone's title looked up from that URI.
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    String titleRingtone = ringtone.getTitle(getApplicationContext());

                    // set title
                    if (null != mTextviewToneCaption) {
                        mTextviewToneCaption.setText(titleRingtone);
                    }

                    // save settings
                    SettingManager.saveSettings(mSetting);
                }
                break;
        }
    }
}
