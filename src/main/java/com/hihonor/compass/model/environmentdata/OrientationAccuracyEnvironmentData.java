/*
 * Holds the latest orientation accuracy and an intensity value under one lock, and calls
 * notify(true) whenever either is set. Accuracy starts at -1, meaning nothing has been received
 * yet.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class OrientationAccuracyEnvironmentData extends AbstractEnvironmentData {
    public static final int ACCURACY_CANUSE = 2;

    public static final int INTENSITY_MAX_VALUE = 80;

    public static final int INTENSITY_MIN_VALUE = 20;

    public static final int ACCURACY_FINISH = 3;

    private static final int DEFAULT = -1;//default accuracy

    private int mAccuracy = DEFAULT;

    private int mIntensity;

    public OrientationAccuracyEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    public synchronized int getAccuracy() {
        return mAccuracy;
    }

    public synchronized void setAccuracy(int accuracy) {
        mAccuracy = accuracy;
        notify(true);
    }

    /**
     * True once a setAccuracy call has stored any value other than -1.
     */
    public synchronized boolean hasGotAccuracy() {
        return mAccuracy != DEFAULT;
    }

    @Override
    public synchronized void clear() {
        // Only the accuracy is reset; the intensity keeps its last value.
        mAccuracy = DEFAULT;
    }

    public synchronized int getIntensity() {
        return mIntensity;
    }

    public synchronized void setIntensity(int intensity) {
        mIntensity = intensity;
        notify(true);
    }
}
