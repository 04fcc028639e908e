/*
 * Reads and writes strings in the private preferences file named solarengine. Each call fetches
 * the file again through SolarEngine's stored context, so SolarEngine.init must have run first;
 * until then getContext returns null and every call fails.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.solar.engine.core.SolarEngine;

public class SharedPreferenceManager {

    public static final String FILE_NAME = "solarengine";

    public static volatile SharedPreferenceManager sharedPreferenceManager = null;

    public static SharedPreferenceManager getInstance() {
        if (sharedPreferenceManager == null) {
            synchronized (SharedPreferenceManager.class) {
                if (sharedPreferenceManager == null) {
                    sharedPreferenceManager = new SharedPreferenceManager();
                }
            }
        }

        return sharedPreferenceManager;
    }

    /**
     * Nothing is cached here.
     */
    private SharedPreferences getPreferences() {
        return SolarEngine.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        getPreferences().edit().putString(key, value).apply();
    }
}
