/*
 * Posts each toast to a new Handler on the main looper, so any thread may call it. The resource
 * overload looks up its string on the caller's thread first.
 */
package com.calriza.callsup.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calriza.callsup.App;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    public static void show(int resId) {
        show(App.getInstance().getString(resId));
    }

    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
