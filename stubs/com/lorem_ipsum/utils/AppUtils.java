package com.lorem_ipsum.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the app's base library (com.lorem_ipsum), which no registry serves: the
 * Application, keeping the app context for the other helpers.
 */
public class AppUtils extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
