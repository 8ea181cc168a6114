/*
 * Common base for the screens that extend it. It covers toolbar setup, the buttons that open
 * settings, info and city detection, and turning a location map into a City. It also has small
 * helpers for an alert dialog, cached per-prayer flags, a tooltip and the keyboard. Subclasses
 * call setupUI after setting their layout, because it looks up the toolbar by id. setupUI must
 * also come before setupMainToolbar, which searches inside mToolbar and would fail while it is
 * null. Every screen's context is wrapped in attachBaseContext for the font library.
 */
package originally.us.muslimworld.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorem_ipsum.activities.BaseActivity;
import com.lorem_ipsum.managers.CacheManager;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.util.HashMap;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.DetectLocationActivity;
import originally.us.muslimworld.activities.InfoActivity;
import originally.us.muslimworld.activities.SettingsActivity;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.utils.GPSTrackerManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MuslimBaseActivity extends BaseActivity {

    // define view
    protected Toolbar mToolbar;
    protected TextView mTextviewCityName;
    protected ImageButton mButtonSettings;
    protected ImageButton mButtonInfo;
    protected ImageButton mButtonBack;
    /**
     * Held so showLocationServiceMissingAlert can tell whether its dialog is already on screen.
     */
    protected AlertDialog locationSettingsDialog;
    protected GPSTrackerManager mGpsTrackerManager;

    protected void setupUI() {
        // Needs the layout already set. Title and home button are hidden so the toolbar's own
        // child views form the header.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /*
     * Setup Main Toolbar
	 */
    protected void setupMainToolbar(City mData) {
        mTextviewCityName = (TextView) mToolbar.findViewById(R.id.tv_CityName);
        mButtonInfo = (ImageButton) mToolbar.findViewById(R.id.btn_info);
        mButtonSettings = (ImageButton) mToolbar.findViewById(R.id.btn_settings);
        mButtonBack = (ImageButton) mToolbar.findViewById(R.id.btn_back);

        // Without a city, the name view keeps its layout text and gets no click listener.
        if (mData != null) {
            mTextviewCityName.setText(mData.name);
            mTextviewCityName.setOnClickListener(clickChangeCity);
        }

        mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSettings();
            }
        });

        mButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInfo();
            }
        });

        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the current screen instead of starting another one.
                finish();
            }
        });
    }

    protected void setupData() {

    }

    private void onClickSettings() {
        // Compares exact classes so the settings screen does not open another copy of itself on
        // top.
        if (!getClass().equals(SettingsActivity.class)) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        }
    }

    private void onClickInfo() {
        if (!getClass().equals(InfoActivity.class)) {
            Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
            startActivity(intent);
        }
    }

    private View.OnClickListener clickChangeCity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // switch activity detect location
            Intent intent = new Intent(getApplicationContext(), DetectLocationActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Reads the keys city, country, lat, lon and timezone. Only city may be missing: the others
     * are read through toString, and lat and lon must parse as doubles, so a missing key or a
     * non-numeric coordinate throws. A null map returns null.
     */
    protected City getCurrentCity(HashMap<String, Object> mDataCurrentLocation) {
        City city = null;

        if (mDataCurrentLocation == null) {
            return null;
        }

        city = new City();
        Object cityValue = mDataCurrentLocation.get("city");
        String cityName = cityValue != null ? cityValue.toString() : null;
        String countryName = mDataCurrentLocation.get("country").toString();

        // Example: city "Paris" with country "France" gives "Paris, France"; with no city the name
        // is just "France".
        if (cityName != null) {
            cityName = cityName + ", " + countryName;
        }
        else {
            cityName = countryName;
        }

        city.name = cityName;
        city.latitude = Double.parseDouble(mDataCurrentLocation.get("lat").toString());
        city.longitude = Double.parseDouble(mDataCurrentLocation.get("lon").toString());
        city.timezoneId = mDataCurrentLocation.get("timezone").toString();

        return city;
    }

    protected void showLocationServiceMissingAlert(final Activity activity) {
        // skip if the dialog is already showing
        if (locationSettingsDialog != null && locationSettingsDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Location Service Missing");
        builder.setMessage("Please turn on your location service");
        builder.setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismisses first, then passes the given activity to GPSTrackerManager to open the
                // location settings.
                GPSTrackerManager.switchToLocationSettings(activity);
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        locationSettingsDialog = builder.create();
        locationSettingsDialog.show();
    }

    /*
     * Save notification state of a prayer
     */

    protected void setNotificationStatePrayerTime(String prayerName, boolean isTurnOn) {
        // The prayer name is appended with no separator, so "Asr" is stored under prayer_stateAsr;
        // reading it back needs the same concatenation.
        CacheManager.saveObjectCacheData("prayer_state" + prayerName, isTurnOn);
    }

    /*
     * show tooltip on settings
     */

    protected void showSettingsTooltip() {
        // Anchors below the settings button, so setupMainToolbar must have run first. The id 1993
        // is reused just below to fetch the tooltip's view, so the two must match. It closes on an
        // outside touch, with 5000 ms passed as its timeout.
        TooltipManager.getInstance().create(this, 1993)
                .anchor(mButtonSettings, TooltipManager.Gravity.BOTTOM)
                .closePolicy(TooltipManager.ClosePolicy.TouchOutside, 5000L)
                .withStyleId(R.style.ToolTipLayoutCustomStyle)
                .text("Please turn on notification in Settings")
                .show();

        TextView textView = (TextView) TooltipManager.getInstance().get(1993).findViewById(android.R.id.text1);
        // The colour is set after show, on the text1 view inside the created tooltip.
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    protected void hideKeyboard(View view) {
        // A null view is ignored; otherwise the keyboard tied to that view's window is closed.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font library apply its fonts to views inflated in
        // every subclass.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
