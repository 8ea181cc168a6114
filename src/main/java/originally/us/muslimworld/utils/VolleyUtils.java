/*
 * Keeps one lazily built Volley RequestQueue per process. Callers reach it through getInstance and
 * add requests to it, and Volley runs them on its own threads.
 */
package originally.us.muslimworld.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class VolleyUtils {
    private static VolleyUtils sInstance;
    private final RequestQueue mRequestQueue;

    private VolleyUtils(Context context) {
        // The application context keeps the shared queue from holding an activity. The context
        // passed on later calls is ignored.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized ensures that concurrent first calls build only one queue.
     */
    public static synchronized VolleyUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyUtils(context);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
