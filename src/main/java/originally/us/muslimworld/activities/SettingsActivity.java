/*
 * Shows and edits the calculation settings for the cached city, on top of the notification rows
 * the base settings screen provides. Each row opens a one-choice list dialog through
 * showOptionsDialog. The picked option goes into mSetting and its caption, and SettingManager
 * saves it right away. Picking the Custom method first opens a second dialog for the Fajr and Isha
 * angles. The manual corrections list edits one entry per tap. Leaving the screen broadcasts to
 * ResetReceiver.
 */
package originally.us.muslimworld.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorem_ipsum.managers.CacheManager;

import java.util.ArrayList;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.BaseSettingsActivity;
import originally.us.muslimworld.adapters.AnglesSpinnerAdapter;
import originally.us.muslimworld.adapters.ManualCorrectionAdapter;
import originally.us.muslimworld.adapters.SettingOptionsAdapter;
import originally.us.muslimworld.managers.SettingManager;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.PrayTime;
import originally.us.muslimworld.models.SettingOption;
import originally.us.muslimworld.receivers.ResetReceiver;
import originally.us.muslimworld.utils.DialogUtils;

/**
 * The base notification rows plus the calculation settings. Each change is saved at once; the
 * alarms are reset when the screen is left.
 */
public class SettingsActivity extends BaseSettingsActivity {

    @Bind(R.id.layout_calculation_method)
    RelativeLayout mLayoutCalculationMethod;

    @Bind(R.id.tv_calculation_method_caption)
    TextView mTextviewCalculationMethodCaption;

    @Bind(R.id.layout_juristic_method)
    RelativeLayout mLayoutJuristicMethod;

    @Bind(R.id.tv_juristic_method_caption)
    TextView mTextviewJuristicMethodCaption;

    @Bind(R.id.layout_high_lat)
    RelativeLayout mLayoutHighLat;

    @Bind(R.id.tv_high_lat_caption)
    TextView mTextviewHighLatCaption;

    @Bind(R.id.lv_corrections)
    ListView mListViewCorrections;

    /**
     * Holds the per-prayer corrections shown in the list. clickCorrection writes a new value into
     * it and copies the whole array back into mSetting.
     */
    private ManualCorrectionAdapter mCorrectionAdapter;

    /**
     * Lets each row give showOptionsDialog its own handling for the option picked.
     */
    private interface OnOptionSelectedListener {
        void onOptionSelected(SettingOption option);
    }

    private View.OnClickListener clickCalculationMethod = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final SettingOptionsAdapter adapter = new SettingOptionsAdapter(SettingsActivity.this,
                    SettingManager.getCalculationMethodArray(SettingsActivity.this), R.layout.item_setting_option);
            // Called on each open, before the list shows, so the Custom row is labelled from the
            // angles as currently saved.
            adapter.refreshCustomAngleName();
            showOptionsDialog(adapter, mSetting.calculationMethod.value, new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(SettingOption option) {
                    // Custom is matched by the value 6 read from a fresh PrayTime, whose method
                    // ids are instance fields. Choosing it saves nothing yet: the method changes
                    // only when OK is pressed in the angle dialog, so closing that dialog another
                    // way keeps the old method.
                    if (option.value == new PrayTime().Custom) {
                        showCustomAngleDialog(adapter, option);
                    } else {
                        mSetting.calculationMethod = option;
                        mTextviewCalculationMethodCaption.setText(option.name);
                        SettingManager.saveSettings(mSetting);
                    }
                }
            });
        }
    };

    private View.OnClickListener clickJuristicMethod = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOptionsDialog(new SettingOptionsAdapter(SettingsActivity.this, SettingManager.getJuristicMethodArray(SettingsActivity.this),
                    R.layout.item_setting_option), mSetting.juristicMethod.value, new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(SettingOption option) {
                    mSetting.juristicMethod = option;
                    mTextviewJuristicMethodCaption.setText(option.name);
                    SettingManager.saveSettings(mSetting);
                }
            });
        }
    };

    private View.OnClickListener clickHighLat = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOptionsDialog(new SettingOptionsAdapter(SettingsActivity.this, SettingManager.getHighLatAdjustmentArray(SettingsActivity.this),
                    R.layout.item_setting_option), mSetting.highLatAdjustment.value, new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(SettingOption option) {
                    mSetting.highLatAdjustment = option;
                    mTextviewHighLatCaption.setText(option.name);
                    SettingManager.saveSettings(mSetting);
                }
            });
        }
    };

    private AdapterView.OnItemClickListener clickCorrection = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // The tapped row's current correction preselects the dialog. position is final, so the
            // callback writes back into the same row.
            int value = ((SettingOption) mCorrectionAdapter.getItem(position)).value;
            showOptionsDialog(new SettingOptionsAdapter(SettingsActivity.this, SettingManager.getOptionsCorrectionArray(SettingsActivity.this),
                    R.layout.item_setting_option), value, new OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(SettingOption option) {
                    mCorrectionAdapter.setCorrectionData(position, option.value);
                    // The adapter's full array replaces mSetting.manualCorrections, so the saved
                    // settings carry every row, not just the changed one.
                    mSetting.manualCorrections = mCorrectionAdapter.getCorrectionsArray();
                    SettingManager.saveSettings(mSetting);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setupData();
        setupUI();
    }

    @Override
    protected void setupData() {
        super.setupData();

        // The city comes from the cache here, unlike NotificationActivity, which receives it in
        // its intent.
        mData = CacheManager.getObjectCacheData("city", City.class);
        loadSettings();
        // The corrections list reads the saved settings.
        SettingManager.saveSettings(mSetting);
    }

    @Override
    protected void setupUI() {
        super.setupUI();

        setupMainToolbar(mData);

        mTextviewCalculationMethodCaption.setText(mSetting.calculationMethod.name);
        mTextviewJuristicMethodCaption.setText(mSetting.juristicMethod.name);
        mTextviewHighLatCaption.setText(mSetting.highLatAdjustment.name);

        mLayoutCalculationMethod.setOnClickListener(clickCalculationMethod);
        mLayoutJuristicMethod.setOnClickListener(clickJuristicMethod);
        mLayoutHighLat.setOnClickListener(clickHighLat);

        mCorrectionAdapter = new ManualCorrectionAdapter(this, SettingManager.getManualCorrectionsArray(this));
        mListViewCorrections.setAdapter(mCorrectionAdapter);
        mListViewCorrections.setOnItemClickListener(clickCorrection);
    }

    /**
     * A list of options with the one of the given value checked. Picking one closes the dialog and
     * hands the option on.
     */
    private void showOptionsDialog(final SettingOptionsAdapter adapter, int value, final OnOptionSelectedListener listener) {
        final Dialog dialog = DialogUtils.getDialog(this, R.layout.layout_setting_options_dialog, true);
        ListView lvSettingOptions = (ListView) dialog.findViewById(R.id.lv_setting_options);
        lvSettingOptions.setAdapter(adapter);
        // The preselection is made after the adapter is attached, by matching the current
        // setting's value to a row.
        adapter.setSelectedPositionBaseOnValue(value);

        lvSettingOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog is dismissed before the listener runs. A listener that opens another
                // dialog, as the Custom method does, therefore shows it on its own.
                adapter.setSelectedPosition(i);
                dialog.dismiss();
                listener.onOptionSelected((SettingOption) adapter.getItem(i));
            }
        });
        dialog.show();
    }

    /**
     * Asks for the Fajr and Isha angles of the Custom method, saves them and names the option after
     * them.
     */
    private void showCustomAngleDialog(final SettingOptionsAdapter methodAdapter, final SettingOption customOption) {
        final Dialog dialog = DialogUtils.getDialog(this, R.layout.layout_custom_angle_dialog, true);
        // Each spinner starts on the saved angle; with none saved it keeps the spinner's first
        // entry.
        final AnglesSpinnerAdapter fajrAdapter = setupAngleSpinner((Spinner) dialog.findViewById(R.id.sp_fajr_angle),
                SettingManager.getFajrCustomAngle());
        final AnglesSpinnerAdapter ishaAdapter = setupAngleSpinner((Spinner) dialog.findViewById(R.id.sp_isha_angle),
                SettingManager.getIshaCustomAngle());

        Button buttonOk = (Button) dialog.findViewById(R.id.btn_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values come from each adapter's tracked selection, which setupAngleSpinner's
                // listener updates on every spinner change.
                SettingManager.saveFajrCustomAngle(fajrAdapter.getSelectedItem().value);
                SettingManager.saveIshaCustomAngle(ishaAdapter.getSelectedItem().value);
                // The angles are saved before refreshCustomAngleName runs and before the switch to
                // the Custom method is saved.
                methodAdapter.refreshCustomAngleName();

                mSetting.calculationMethod = customOption;
                mTextviewCalculationMethodCaption.setText(customOption.name);
                SettingManager.saveSettings(mSetting);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the angle list for one spinner and returns its adapter, which tracks the selected
     * position so the OK handler can read it. With a null angle neither the adapter nor the
     * spinner gets a preselection.
     */
    private AnglesSpinnerAdapter setupAngleSpinner(Spinner spinner, Double angle) {
        final AnglesSpinnerAdapter adapter = new AnglesSpinnerAdapter(this, SettingManager.getCustomAngleArray());
        spinner.setAdapter(adapter);
        if (angle != null) {
            adapter.setSelectedPositionBaseOnValue(angle);
            // The spinner is set from the adapter's matched position, so both agree from the
            // start.
            spinner.setSelection(adapter.getSelectedPosition());
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelectedPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return adapter;
    }

    /**
     * onPause runs whenever the screen leaves the foreground, not only when it closes, so the
     * broadcast can go out more than once per visit. Every change is already saved by then, so the
     * receiver sees the latest settings.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The times and alarms follow the saved settings.
        sendBroadcast(new Intent(this, ResetReceiver.class));
    }
}
