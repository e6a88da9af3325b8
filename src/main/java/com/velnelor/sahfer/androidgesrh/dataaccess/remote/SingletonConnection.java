package com.velnelor.sahfer.androidgesrh.dataaccess.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue. The queue is built on the application context, so an
 * Activity or Fragment passed in is not kept alive by it.
 */
public class SingletonConnection {

    private static SingletonConnection instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private SingletonConnection(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * In an app process the application context never changes, so this builds the queue once. A
     * new application context (a new process or test run) gets a new queue.
     */
    public static synchronized SingletonConnection getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new SingletonConnection(appContext);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
