/*
 * Starts SolarEngine when the process starts, before any activity runs.
 */
package com.vg.bike.stunt.racing.free.games;

import android.app.Application;

import com.reyun.solar.engine.core.SolarEngine;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SolarEngine.getInstance().init(this);
    }
}
