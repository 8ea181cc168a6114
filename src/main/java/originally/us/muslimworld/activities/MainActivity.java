/*
 * Shows a Qibla compass, the next prayer's name, time and background, and a tabbed pager of more
 * prayer data for the cached city. onCreate binds the views, then setupData loads the city and
 * today's prayer times, and setupUI configures the toolbar, ads, gestures and the sensor listener.
 * Each onResume refreshes the next-prayer block, the pager and the Qibla offset, and it registers
 * the listener only while the compass is showing. On phones a swipe or the button slides the
 * compass away to reveal the prayer list and back; the listener is unregistered while the compass
 * is hidden. Between onStart and onStop, EventBus delivers events that open the settings tooltip
 * or slide the compass back.
 */
package originally.us.muslimworld.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.lorem_ipsum.managers.CacheManager;
import com.lorem_ipsum.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.MuslimBaseActivity;
import originally.us.muslimworld.adapters.ViewPagerAdapter;
import originally.us.muslimworld.models.City;
import originally.us.muslimworld.models.Direction;
import originally.us.muslimworld.models.Dms;
import originally.us.muslimworld.models.OpenSettingsAlertEvent;
import originally.us.muslimworld.models.SwipeDownEvent;
import originally.us.muslimworld.utils.LocationUtils;
import originally.us.muslimworld.utils.OnSwipeTouchListener;
import originally.us.muslimworld.utils.TimeUtils;

/**
 * Members used here but not declared, such as mToolbar, mTextviewCityName, mButtonBack,
 * setupMainToolbar and logError, are inherited from MuslimBaseActivity.
 */
public class MainActivity extends MuslimBaseActivity {
    /**
     * The bound fields are package-visible because MainActivity$$ViewBinder assigns them directly.
     */
    @Bind(R.id.adView)
    AdView mAdView;
    @Bind(R.id.layout_compass)
    RelativeLayout mLayoutCompass;
    @Bind(R.id.tv_tutorial)
    TextView mTextViewCompassTutorial;
    @Bind(R.id.layout_next_prayer)
    RelativeLayout mLayoutNextPrayer;
    @Bind(R.id.btn_show)
    ImageButton mButtonShow;
    @Bind(R.id.layout_praytimes)
    LinearLayout mLayoutPraytimes;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tv_next_prayname)
    TextView mTextviewNextPrayerName;
    @Bind(R.id.tv_next_praytime)
    TextView mTextviewNextPrayerTime;
    @Bind(R.id.tv_degrees)
    TextView mTextviewDegrees;
    @Bind(R.id.layout_main)
    RelativeLayout mLayoutMain;
    @Bind(R.id.imv_needle)
    ImageView mNeedle;

    /**
     * Offset in degrees added to the device heading; it stays 0 until getQuiblaDegree finds a
     * cached city.
     */
    private float mQiblaDegree = 0f;
    /**
     * Angle the needle was last animated to; it is kept unwrapped, so it may go past 360 or below
     * 0, letting the next rotation start from where the last one ended.
     */
    private float mCurrentAzimuth = 0f;
    /**
     * Latest device heading, wrapped into the range 0 to below 360.
     */
    private float mAzimuthDegree = 0f;
    /**
     * Set on every onResume; slideScreenDown checks it before registering the sensors again.
     */
    private boolean hasQuiblaDegree = true;

    /**
     * Duration in milliseconds for every slide animation and for the button's rotation.
     */
    private long SLIDE_SCREEN_DURATION = 700;
    /**
     * Alpha is compared with these exact values to read the screen state; during a slide the alpha
     * lies between them, so swipes and the button's check see neither state until the animation
     * ends.
     */
    private float VISIBLE_ALPHA = 1;
    private float INVISIBLE_ALPHA = 0;

    // 08:00AM
    private SimpleDateFormat hhmmaaTimeFormat = new SimpleDateFormat("hh:mmaa", Locale.getDefault());

    /**
     * Today's times as "HH:mm" strings, in the same order as the names and background arrays; null
     * when no city is cached.
     */
    private ArrayList<String> mDataPrayerTimes;
    private City mDataCity;
    private ViewPagerAdapter mViewPagerAdapter;

    private SensorManager mSensorManager;
    /**
     * Either sensor may be null on a device without it; registerListener then returns false, which
     * onResume reports.
     */
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * One listener serves both sensors and keeps its own filtered vectors between events.
     */
    private SensorEventListener mOrientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and setupData must run before setupUI
        // because setupMainToolbar takes mDataCity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setupData();
        setupUI();
    }

    @Override
    protected void setupUI() {
        super.setupUI();

        // hide some component
        setupMainToolbar(mDataCity);
        mTextviewCityName.setVisibility(View.VISIBLE);
        mButtonBack.setVisibility(View.GONE);
        // A missing purchase flag is treated as not purchased, so the ad is loaded.
        Boolean isPurchased = CacheManager.getObjectCacheData("is_purchased", Boolean.class);
        if (isPurchased != null && isPurchased) {
            mAdView.setVisibility(View.GONE);
        } else {
            // Initialize GoogleAdView
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();
            mAdView.loadAd(adRequest);
        }

        // setup layout mode for phone
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // On phones the prayer list starts transparent and is revealed by slideScreenUp; on
            // tablets both blocks stay visible and the slide methods return at once.
            mLayoutPraytimes.setAlpha(INVISIBLE_ALPHA);
        }

        // setupCompass only builds the listener; registration happens in onResume and
        // slideScreenDown.
        setupCompass();
        setupGesture();
    }

    private void setupGesture() {
        mLayoutMain.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            public void onSwipeUp() {
                //check is compass layout is visible
                if (mLayoutCompass.getAlpha() == VISIBLE_ALPHA) {
                    slideScreenUp();
                }
            }

            public void onSwipeDown() {
                //check is compass layout is invisible
                if (mLayoutCompass.getAlpha() == INVISIBLE_ALPHA) {
                    slideScreenDown();
                }
            }

        });
    }

    private void setupViewPager() {
        // setup adapter
        mViewPagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        // Called from each onResume, so a new adapter replaces the previous one every time.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    private void setupCompass() {
        // Placeholder shown until the first usable sensor reading.
        mTextviewDegrees.setText("0°");
        // initialize your android device sensor capabilities
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        mOrientationListener = new SensorEventListener() {
            float[] mGravity = new float[3];
            float[] mGeomagnetic = new float[3];

            @Override
            public void onSensorChanged(SensorEvent event) {

                // Get gravity vectors
                final float alpha = 0.97f;
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
                    mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
                    mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
                }

                // Get geomagnetic field vectors
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
                    mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
                    mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];
                }

                if (mGravity != null && mGeomagnetic != null) {
                    float rotationMatrix[] = new float[9];
                    float inclinationMatrix[] = new float[9];

                    // getRotationMatrix returns false when the vectors cannot give an orientation,
                    // for instance while a filtered vector is still near zero; the event is then
                    // skipped.
                    boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, mGravity, mGeomagnetic);

                    if (success) {
                        float orientation[] = new float[3];

                        SensorManager.getOrientation(rotationMatrix, orientation);

                        // orientation[0] is the azimuth in radians between -pi and pi; after
                        // conversion, negative degrees are wrapped, so -30 becomes 330.
                        float azimuthInRadians = orientation[0];
                        mAzimuthDegree = (float) Math.toDegrees(azimuthInRadians);
                        if (mAzimuthDegree < 0.0f) {
                            mAzimuthDegree += 360.0f;
                        } else if (mAzimuthDegree >= 360.0f) {
                            mAzimuthDegree -= 360.0f;
                        }

                        // Starts from the turn nearest the new angle, so crossing north moves the
                        // needle the short way round.
                        mCurrentAzimuth += Math.round((mAzimuthDegree + mQiblaDegree - mCurrentAzimuth) / 360f) * 360f;
                        // Example: needle at 350, new target 10: (10 - 350) / 360 is -0.94, which
                        // rounds to -1, so the start becomes -10 and the rotation spans 20 degrees
                        // instead of 340. Both angles are negated so the needle turns against the
                        // device's rotation.
                        RotateAnimation animation = new RotateAnimation(-mCurrentAzimuth, -(mAzimuthDegree + mQiblaDegree),
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // Stores the unwrapped target so the next event starts from the end of
                        // this animation.
                        mCurrentAzimuth = mAzimuthDegree + mQiblaDegree;

                        animation.setDuration(500);
                        animation.setRepeatCount(0);
                        // fillAfter keeps the needle at the final angle; each new event starts a
                        // fresh animation from the stored angle.
                        animation.setFillAfter(true);
                        mNeedle.startAnimation(animation);

                        // Drops the fractional part by cutting at the decimal point, so "123.78"
                        // shows as "123°".
                        String s = String.valueOf(mAzimuthDegree);
                        s = s.substring(0, s.lastIndexOf("."));
                        mTextviewDegrees.setText(s + "°");
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * Returns false, leaving mQiblaDegree unchanged, when no city is cached; otherwise it stores
     * the city's Qibla bearing as decimal degrees measured from north.
     */
    private boolean getQuiblaDegree() {
        if (mDataCity == null) {
            return false;
        } else {
            LatLng location = new LatLng(mDataCity.latitude, mDataCity.longitude);
            Dms quibla = LocationUtils.getNorthQibla(location);
            mQiblaDegree = (float) quibla.getDecimalValue(Direction.NORTH);
            return true;
        }
    }

    /**
     * Shows the first of today's times that is still ahead; nothing happens when there are no
     * prayer times.
     */
    private void setupNextPrayerBlock() {
        // Index i in this array, in mDataPrayerTimes and in background_array all refer to the same
        // prayer.
        String[] mDataPrayerNames = getResources().getStringArray(R.array.times_name_array);

        if (mDataPrayerTimes != null) {
            boolean isHasNextAlarm = false;
            // get resource
            TypedArray backgrounds = getResources().obtainTypedArray(R.array.background_array);

            // find next alarm
            for (int i = 0; i < mDataPrayerTimes.size(); i++) {
                //get split time by ":"
                String[] timeseparated = mDataPrayerTimes.get(i).split(":");
                // The calendar keeps the current seconds and milliseconds and is created before
                // "now", so a prayer in the current minute already counts as passed.
                Calendar praytime = Calendar.getInstance();
                praytime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeseparated[0]));
                praytime.set(Calendar.MINUTE, Integer.parseInt(timeseparated[1]));
                Date praytimeObject = praytime.getTime();

                Calendar now = Calendar.getInstance();
                // Times at or before now are skipped, and the loop stops at the first later one.
                if (praytime.getTimeInMillis() <= now.getTimeInMillis()) {
                    continue;
                } else {
                    //set info for main layout
                    mLayoutMain.setBackground(backgrounds.getDrawable(i));
                    mTextviewNextPrayerName.setText(mDataPrayerNames[i]);
                    mTextviewNextPrayerTime.setText(hhmmaaTimeFormat.format(praytimeObject));
                    isHasNextAlarm = true;
                    break;
                }
            }

            // When every time has passed, the first entry is shown with tomorrow's time,
            // recomputed for the next day. mDataCity is non-null here because setupData sets it
            // together with mDataPrayerTimes.
            if (!isHasNextAlarm) {
                // set Fajr time as next
                mLayoutMain.setBackground(backgrounds.getDrawable(0));
                mTextviewNextPrayerName.setText(mDataPrayerNames[0]);

                // get Fajr time of next day
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                String timeTomorrow = TimeUtils.getPrayTimes(tomorrow, new LatLng(mDataCity.latitude, mDataCity.longitude),
                        mDataCity.timezoneId).get(0);
                String[] timeseparated = timeTomorrow.split(":");
                tomorrow.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeseparated[0]));
                tomorrow.set(Calendar.MINUTE, Integer.parseInt(timeseparated[1]));
                Date praytimeObject = tomorrow.getTime();
                mTextviewNextPrayerTime.setText(hhmmaaTimeFormat.format(praytimeObject));
            }
            // The TypedArray is recycled only after both branches have finished reading drawables
            // from it.
            backgrounds.recycle();

            // The button toggles by the compass alpha, so a tap during a slide calls
            // slideScreenUp, which is not the reverse of the slide in progress.
            mButtonShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logError(String.valueOf(mLayoutCompass.getAlpha()));
                    //check is compass layout is invisible
                    if (mLayoutCompass.getAlpha() == INVISIBLE_ALPHA) {
                        slideScreenDown();
                    } else {
                        slideScreenUp();
                    }
                }
            });
        }
    }

    /**
     * Returns early if the views are unbound or on a tablet.
     */
    private void slideScreenUp() {
        if (mButtonShow == null || mLayoutCompass == null || mLayoutPraytimes == null || mLayoutNextPrayer == null)
            return;
        else if (getResources().getBoolean(R.bool.isTablet)) {
            return;
        } else {
            // animation for button
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(SLIDE_SCREEN_DURATION);
            rotateAnimation.setFillAfter(true);
            mButtonShow.startAnimation(rotateAnimation);

            // hide compass layout
            float heightLayoutCompass = mLayoutCompass.getHeight();
            float heightLayoutNextPrayer = mLayoutNextPrayer.getHeight();
            // The compass moves up by its own height plus the toolbar's, so it ends fully above
            // the screen area.
            float heightToolbar = mToolbar.getHeight();
            // A 10dp margin converted to pixels for the current screen density.
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            mLayoutCompass.animate().translationY(-(heightLayoutCompass + heightToolbar))
                    .alpha(INVISIBLE_ALPHA)
                    .setDuration(SLIDE_SCREEN_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // unlock screen
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Sensors stop as the compass starts to hide, and the window ignores touches
                    // until the slide ends so the gesture cannot be repeated mid-animation.
                    if (mSensorManager != null) {
                        // un-register the sensor listener
                        mSensorManager.unregisterListener(mOrientationListener);
                    }
                    // lock screen
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });

            // move next prayer time block up
            mLayoutNextPrayer.animate().translationY(-(heightLayoutCompass + margin)).setDuration(SLIDE_SCREEN_DURATION);

            // show addtional data
            mLayoutPraytimes.animate().translationY(-(heightLayoutCompass + heightLayoutNextPrayer + margin - heightLayoutNextPrayer))
                    .alpha(VISIBLE_ALPHA)
                    .setDuration(SLIDE_SCREEN_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The list is made visible at alpha 0 so the animation fades it in from
                    // transparent.
                    mLayoutPraytimes.setVisibility(View.VISIBLE);
                    mLayoutPraytimes.setAlpha(INVISIBLE_ALPHA);
                }
            });
        }
    }

    /**
     * Reverses slideScreenUp by moving every block back to translation 0 and fading the compass in
     * and the list out.
     */
    private void slideScreenDown() {
        if (mButtonShow == null || mLayoutCompass == null || mLayoutPraytimes == null || mLayoutNextPrayer == null)
            return;
        else if (getResources().getBoolean(R.bool.isTablet)) {
            return;
        } else {
            // animation for button
            RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(SLIDE_SCREEN_DURATION);
            rotateAnimation.setFillAfter(true);
            mButtonShow.startAnimation(rotateAnimation);

            // hide additional data
            mLayoutPraytimes.animate().translationY(0)
                    .alpha(INVISIBLE_ALPHA)
                    .setDuration(SLIDE_SCREEN_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // unlock screen
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // lock screen
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });

            // move next prayer time block back
            mLayoutNextPrayer.animate().translationY(0).setDuration(SLIDE_SCREEN_DURATION);

            // show compass layout
            mLayoutCompass.animate().translationY(0)
                    .alpha(VISIBLE_ALPHA)
                    .setDuration(SLIDE_SCREEN_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Sensors are registered again only after the compass is fully shown, and only
                    // if the last onResume found a Qibla offset; the return values are not checked
                    // here.
                    if (mSensorManager != null && hasQuiblaDegree) {
                        mSensorManager.registerListener(mOrientationListener,
                                accelerometer, SensorManager.SENSOR_DELAY_GAME);
                        mSensorManager.registerListener(mOrientationListener,
                                magnetometer, SensorManager.SENSOR_DELAY_GAME);
                    }
                }
            });
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        // With no cached city, mDataPrayerTimes stays null and the next-prayer block is left
        // unchanged.
        mDataCity = CacheManager.getObjectCacheData("city", City.class);
        if (mDataCity != null) {
            LatLng location = new LatLng(mDataCity.latitude, mDataCity.longitude);
            // Runs only from onCreate, so the times are not recomputed on later resumes.
            mDataPrayerTimes = TimeUtils.getPrayTimes(Calendar.getInstance(), location, mDataCity.timezoneId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is resumed even when it is hidden for purchased users.
        mAdView.resume();

        // update data
        setupNextPrayerBlock();
        setupViewPager();
        // Recomputed on each resume so a city changed while the activity was paused gets its new
        // offset.
        hasQuiblaDegree = getQuiblaDegree();

        // The listener is registered only when the compass is not hidden, so returning to the
        // prayer-list view keeps the sensors off.
        if (hasQuiblaDegree && mLayoutCompass.getAlpha() != INVISIBLE_ALPHA && mSensorManager != null) {
            boolean hasAccelerometer = mSensorManager.registerListener(mOrientationListener,
                    accelerometer, SensorManager.SENSOR_DELAY_GAME);
            boolean hasMagnetometer = mSensorManager.registerListener(mOrientationListener,
                    magnetometer, SensorManager.SENSOR_DELAY_GAME);

            // registerListener returns false when the sensor is missing, and each missing sensor
            // gets its own error toast.
            if (!hasAccelerometer) {
                ToastUtils.showErrorMessageWithSuperToast(getString(R.string.accelerometer_sensor_missed),
                        SensorManager.class.getSimpleName());
            }

            if (!hasMagnetometer) {
                ToastUtils.showErrorMessageWithSuperToast(getString(R.string.magnetic_sensor_missed),
                        SensorManager.class.getSimpleName());
            }

            // The tutorial text shows only when both sensors registered; otherwise the compass is
            // marked as not working.
            if (hasAccelerometer && hasMagnetometer) {
                mTextViewCompassTutorial.setText(getString(R.string.compass_tutorial));
            } else {
                mTextViewCompassTutorial.setText(getString(R.string.compass_not_working));
            }
        }
    }

    @Override
    protected void onPause() {
        // Sensors are unregistered on every pause, whatever state the compass is in.
        mAdView.pause();
        super.onPause();
        // to stop the listener and save battery
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mOrientationListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the time the
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls the onEvent method that matches the posted event's type.
     */
    public void onEvent(OpenSettingsAlertEvent event) {
        showSettingsTooltip();
    }

    /**
     * Slides the compass back into view; on tablets slideScreenDown returns without effect.
     */
    public void onEvent(SwipeDownEvent event) {
        slideScreenDown();
    }
}
