package com.fenravan;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenravan.database.DataBase;

/**
 * The application: keeps its own instance so that screens can share one DataBase and one Volley
 * request queue without a Context.
 */
public class AppController extends Application {

    private static AppController instance;
    private static DataBase db;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        db = null;
        requestQueue = null;
    }

    public static synchronized DataBase initialiseDb() {
        if (db == null) {
            db = new DataBase(instance);
        }
        return db;
    }

    /** The app's one request queue: its dispatcher threads start once and serve every screen. */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }
}
