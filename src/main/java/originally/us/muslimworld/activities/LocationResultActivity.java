/*
 * Shows the device's detected city and its current local time, fetched asynchronously through
 * ApiManager during UI setup. The toolbar button passes the fetched city, serialized to JSON, to
 * NotificationActivity. The change-city button and the city-name row both open
 * DetectLocationActivity and close this screen. mData carries the city from the fetch callback to
 * the button taps and stays null until a fetch succeeds.
 */
package originally.us.muslimworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorem_ipsum.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.MuslimBaseActivity;
import originally.us.muslimworld.managers.ApiManager;
import originally.us.muslimworld.models.City;

public class LocationResultActivity extends MuslimBaseActivity {

    private ApiManager mApiManager;

    /**
     * Looked up inside mToolbar rather than bound by id.
     */
    private Button mButtonNext;

    private City mData;

    @Bind(R.id.tv_CityName)
    TextView mTextviewCityName;

    @Bind(R.id.tv_CityTime)
    TextView mTextviewCityTime;

    @Bind(R.id.btn_changeCity)
    Button mButtonChangeCity;

    @Bind(R.id.layout_cityname)
    RelativeLayout mLayoutCityName;

    /**
     * A tap before the location callback arrives, or after the fetch failed, finds mData null and
     * only shows an error toast.
     */
    private View.OnClickListener clickNextButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mData == null) {
                ToastUtils.showErrorMessageWithSuperToast(getString(R.string.cant_detect_current_location), "Null Location Error");
            } else {
                Intent intent = new Intent(LocationResultActivity.this, NotificationActivity.class);

                // The city travels as a JSON string extra keyed "city".
                Gson gson = new Gson();
                String myJson = gson.toJson(mData);
                intent.putExtra("city", myJson);

                startActivity(intent);
            }
        }
    };

    /**
     * finish() removes this screen from the back stack, so pressing back from city detection does
     * not return here.
     */
    private View.OnClickListener clickChangeCity = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LocationResultActivity.this, DetectLocationActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_result);
        ButterKnife.bind(this);

        // setupData must run first because setupUI starts the location fetch, which uses
        // mApiManager.
        setupData();
        setupUI();
    }

    @Override
    protected void setupData() {
        super.setupData();

        mApiManager = new ApiManager(getApplicationContext());
    }

    @Override
    protected void setupUI() {
        super.setupUI();

        // Runs after super.setupUI and searches the toolbar's own view tree for the button.
        mButtonNext = (Button) mToolbar.findViewById(R.id.btn_toolbar);
        mButtonNext.setOnClickListener(clickNextButton);

        mButtonChangeCity.setOnClickListener(clickChangeCity);

        mLayoutCityName.setOnClickListener(clickChangeCity);

        getCurrentLocation();
    }

    /**
     * The callback fills mData and both text views on success. On failure it shows a network error
     * toast and leaves mData unchanged.
     */
    private void getCurrentLocation() {
        mApiManager.getDeviceLocationInfo(new ApiManager.VolleyCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                mData = getCurrentCity(result);

                Calendar calendar = Calendar.getInstance();
                // Calendar.getInstance already holds the current instant, so the city's timezoneId
                // changes only the zone used for display.
                calendar.setTimeZone(TimeZone.getTimeZone(mData.timezoneId));

                mTextviewCityName.setText(mData.name);

                // "kk" gives hours 1 to 24, so half past midnight shows as "24:30", not "00:30".
                SimpleDateFormat kkmmTimeFormat = new SimpleDateFormat("kk:mm", Locale.getDefault());
                // The format, not the calendar, decides the zone the time is shown in.
                kkmmTimeFormat.setTimeZone(calendar.getTimeZone());
                mTextviewCityTime.setText(kkmmTimeFormat.format(calendar.getTime()));
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showErrorMessageWithSuperToast(getString(R.string.cant_detect_current_location), "Network Error");
            }
        });
    }
}
