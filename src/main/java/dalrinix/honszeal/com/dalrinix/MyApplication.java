/*
 * Creates one Volley request queue when the process starts and hands it out statically. Every
 * network call in the app shares it.
 */
package dalrinix.honszeal.com.dalrinix;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every fragment adds its requests to.
 */
public class MyApplication extends Application {
    private static RequestQueue httpQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is used so the queue does not hold on to any activity.
        httpQueue = Volley.newRequestQueue(getApplicationContext());
    }

    /**
     * Null before onCreate has run; Android creates the Application before any activity or
     * fragment.
     */
    public static RequestQueue getHttpQueue() {
        return httpQueue;
    }
}
