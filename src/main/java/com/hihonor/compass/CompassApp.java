package com.hihonor.compass;

import app.compass.sensor.WeatherPressureRequester;

import android.app.Application;

public class CompassApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the application.
     */
    private static CompassApp sInstance;

    private boolean mInitialized;

    public static CompassApp getInstance() {
        return sInstance;
    }

    /**
     * Returns whether the application has been marked as initialized.
     *
     * @return true if initialized.
     */
    public final boolean getInitialized() {
        return this.mInitialized;
    }

    /**
     * Marks the application as initialized.
     */
    public final void markInitialized() {
        mInitialized = true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        synchronized (CompassApp.class) {
            sInstance = this;
        }
        // Resolved once per process, with the application context.
        WeatherPressureRequester.resolvePackageName(
                this.getApplicationContext());
    }
}
