/*
 * Keeps the process-wide Application instance and one lazily created Volley request queue.
 * Activities and services reach both through getInstance to send their requests.
 */
package com.evmetix.luckymagic.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication instance;
    private RequestQueue requestQueue;

    /**
     * Returns the instance stored by onCreate, which is null until the Application has been
     * created.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Every request gets the same tag, so all of them can be cancelled together by that tag.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public synchronized RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return this.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
