/*
 * Thin wrappers over android.util.Log at error and debug level; the one-argument forms log under
 * the fixed tag "PWDebug".
 */
package com.calriza.callsup.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String content){
        Log.e("PWDebug", content);
    }

    public static void e(String tag, String content){
        Log.e(tag, content);
    }

    public static void d(String content){
        Log.d("PWDebug", content);
    }

    public static void d(String tag, String content){
        Log.d(tag, content);
    }

}
