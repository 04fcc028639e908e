/*
 * Keeps one process-wide engine holding the application context and three privacy flags. init
 * stores the context and starts AmaZonManager, and other code reads the context through
 * getInstance().getContext(), so init must run first. isCanReportIDs combines the flags, and each
 * flag can be changed at any time through its setter.
 */
package com.reyun.solar.engine.core;

import android.content.Context;

import com.reyun.solar.engine.utils.AmaZonManager;

public class SolarEngine {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    public static volatile SolarEngine solarEngine = null;

    /**
     * Null until init runs.
     */
    private Context context;

    /**
     * All three flags start false, so IDs count as reportable until a setter turns one on.
     */
    private boolean gdprArea;

    private boolean coppaEnabled;

    private boolean kidsAppEnabled;

    public static SolarEngine getInstance() {
        if (solarEngine == null) {
            synchronized (SolarEngine.class) {
                if (solarEngine == null) {
                    solarEngine = new SolarEngine();
                }
            }
        }

        return solarEngine;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so an Activity is not held for
        // the life of the process.
        this.context = context.getApplicationContext();
        // AmaZonManager gets the caller's context as passed.
        AmaZonManager.getInstance().init(context);
    }

    public Context getContext() {
        return context;
    }

    public void setGDPRArea(boolean gdprArea) {
        this.gdprArea = gdprArea;
    }

    public void setCoppaEnabled(boolean coppaEnabled) {
        this.coppaEnabled = coppaEnabled;
    }

    public void setKidsAppEnabled(boolean kidsAppEnabled) {
        this.kidsAppEnabled = kidsAppEnabled;
    }

    /**
     * IDs may be read and reported only while no privacy setting (GDPR area, COPPA, kids app) is on.
     */
    public boolean isCanReportIDs() {
        return !gdprArea && !coppaEnabled && !kidsAppEnabled;
    }
}
