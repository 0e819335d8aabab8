/*
 * Wraps android.util.Log so info, debug and verbose messages are written only when
 * BuildConfig.DEBUG is true. Each level has a one-argument form using the fixed tag and a
 * two-argument form taking the caller's tag.
 */
package com.pridelia.utils;

import android.util.Log;

import org.kymjs.chat.BuildConfig;

/**
 * 日志管理类
 *
 */
public class LogM {
    private static boolean isLog = false;
    private static final String TAG = "LogM";

    public static void i(String msg) {
        // Only the Log call is skipped in release builds; the caller still builds msg, so any
        // string concatenation in the argument still runs.
        if (BuildConfig.DEBUG)
            Log.i(TAG, msg);
    }

    public static void i(String Tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.i(Tag, msg);
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG)
            Log.d(TAG, msg);
    }

    public static void d(String Tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.d(Tag, msg);
    }

    public static void v(String msg) {
        if (BuildConfig.DEBUG)
            Log.v(TAG, msg);
    }

    public static void v(String Tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.v(Tag, msg);
    }

}
