/*
 * Lazily builds one Volley request queue shared by every caller, so screens can add requests
 * without owning a queue.
 */
package galtatro.customer.Notification;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole app.
 */
public class MyVolley {
    private static MyVolley mInstance;
    private RequestQueue mRequestQueue;

    private MyVolley(Context context) {
        // Uses the application context, so the queue does not hold on to the first calling
        // activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MyVolley getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyVolley(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
