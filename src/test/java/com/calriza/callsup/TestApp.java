package com.calriza.callsup;

import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * App as a device runs it (Robolectric picks this class for the manifest's App): Android starts the
 * manifest's FirebaseInitProvider and gives the device an android_id; Robolectric does neither.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.calriza.callsup.firebaseinitprovider");
    }
}
