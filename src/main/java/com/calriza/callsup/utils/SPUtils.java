/*
 * Static typed getters and setters over one private preferences file, looked up through the App
 * instance on each call, so App.getInstance() must be ready before first use. Every put uses
 * apply(), which updates the values in memory at once and writes the file in the background.
 */
package com.calriza.callsup.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calriza.callsup.App;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class SPUtils {
    private static final String SP_NAME = "callsup_sp";

    /**
     * Android hands back one SharedPreferences object per file name, so calling this each time
     * does not re-read the file.
     */
    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Null when the key was never written.
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        // False when the key was never written.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * An unset key reads as 0.
     */
    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
