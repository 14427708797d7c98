package com.calriza.callsup;

import android.app.Application;

import com.calriza.callsup.db.DBHelper;
import com.calriza.callsup.db.DaoMaster;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.dbhelper.MyOpenHelper;

/**
 * The application: holds the greenDAO session over the app's database and the call state flags.
 */
public class App extends Application {
    private static final String DB_NAME = "callsup.db";

    /** True while a call is going on; ConnectionService answers new calls as busy. */
    public static boolean IS_ON_THE_PHONE = false;
    /** True from an incoming call's ringing screen until the call is cancelled or answered. */
    public static boolean isStartIngoing = false;

    private static App instance;
    private static DaoSession daoSession;

    public static App getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyOpenHelper openHelper = new MyOpenHelper(this, DB_NAME);
        daoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
        // Fills the country table from assets/code.json on the first start.
        DBHelper.initializationCodeData(this);
    }
}
