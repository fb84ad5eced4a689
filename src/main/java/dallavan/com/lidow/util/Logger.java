package dallavan.com.lidow.util;

import android.util.Log;

import dallavan.com.lidow.BuildConfig;

/**
 * Debug log of the app: writes to logcat only in a debug build.
 */
public class Logger {
    private static final String TAG = "Lidow";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }
}
