/*
 * Stores a four-element rotation vector and its accuracy under one lock, and calls notify(true) on
 * every set.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class RotationVectorEnvironmentData extends AbstractEnvironmentData {
    private static final int ARRAY_SIZE = 4;
    private static final int ARRAY_SECOND_ELEMENT = 2;

    private static final int ARRAY_THIRD_ELEMENT = 3;

    private float[] mRotationVectors = new float[ARRAY_SIZE];

    private int mAccuracy = 0;

    public RotationVectorEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    /**
     * The input needs at least four elements or an ArrayIndexOutOfBoundsException is thrown. The
     * elements are copied one by one, so later changes to the caller's array do not reach the
     * stored vector.
     */
    public synchronized void setRotationVector(float[] rotationVectors, int accuracy) {
        mRotationVectors[0] = rotationVectors[0];
        mRotationVectors[1] = rotationVectors[1];
        mRotationVectors[2] = rotationVectors[ARRAY_SECOND_ELEMENT];
        mRotationVectors[ARRAY_THIRD_ELEMENT] = rotationVectors[ARRAY_THIRD_ELEMENT];
        mAccuracy = accuracy;
        notify(true);
    }

    public synchronized int getAccuracy() {
        return mAccuracy;
    }
}
