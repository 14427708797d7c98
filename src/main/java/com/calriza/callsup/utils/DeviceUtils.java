/*
 * Reads device details: the country of the current locale, and the Android ID from system
 * settings.
 */
package com.calriza.callsup.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.calriza.callsup.App;

import java.util.Locale;

public class DeviceUtils {
    public static String getCountryIso(Context context) {
        String countryIso ;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On API 24+ the first locale of the resource configuration is used; older versions
            // use the JVM default.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }else {
            locale = Locale.getDefault();
        }
        countryIso = locale.getCountry();
        // A locale with no region, such as plain "en", falls back to "US".
        if(TextUtils.isEmpty(countryIso)){
            countryIso = Locale.US.getCountry();
        }
        return countryIso;
    }

    public static String getDeviceId() {
        return Settings.System.getString(App.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
