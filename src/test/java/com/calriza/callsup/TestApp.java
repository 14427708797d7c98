package com.calriza.callsup;

import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * App as a device runs it (Robolectric picks this class for the manifest's App): Android starts the
 * manifest's FirebaseInitProvider and gives the device an android_id; Robolectric does neither.
 * Each test is a new process, so no screen of an earlier test stays subscribed to EventBus.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.calriza.callsup.firebaseinitprovider");
    }
}
