package com.reyun.solar.engine.utils;

import android.util.Log;

public class SolarEngineLogger {

    public final static String TAG = "SolarEngine";

    /**
     * Debug logging is on while the tag is loggable: adb shell setprop log.tag.SolarEngine DEBUG
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
