package com.lorem_ipsum.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Stand-in for the app's base library (com.lorem_ipsum), which no registry serves: the base of
 * every screen. initializeCritercism stands in for the crash-report service, which can't be had
 * here: it only logs the app id.
 */
public class BaseActivity extends AppCompatActivity {

    protected void logError(String message) {
        Log.e(getClass().getSimpleName(), message);
    }

    protected void initializeCritercism(String appId) {
        Log.d(getClass().getSimpleName(), "crash reporting stand-in, app id " + appId);
    }
}
