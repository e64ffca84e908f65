package com.fenravan;

import android.app.Application;

import com.fenravan.database.DataBase;

/**
 * The application: keeps its own instance so that screens can share one DataBase without a Context.
 */
public class AppController extends Application {

    private static AppController instance;
    private static DataBase db;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        db = null;
    }

    public static synchronized DataBase initialiseDb() {
        if (db == null) {
            db = new DataBase(instance);
        }
        return db;
    }
}
