/*
 * Keeps the latest three-axis orientation twice, as ints and as floats, indexed by DATA_X, DATA_Y
 * and DATA_Z. Setters copy the first three elements into the fields, and getters hand back new
 * arrays, so callers never share the stored arrays. All four methods are synchronized.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class OrientationEnvironmentData extends AbstractEnvironmentData {
    public static final int DATA_X = 0;

    public static final int DATA_Y = 1;

    public static final int DATA_Z = 2;

    private static final int ARRAY_SIZE = 3;

    private int[] mOrientations = new int[ARRAY_SIZE];

    private float[] mOrientationsFloats = new float[ARRAY_SIZE];

    public OrientationEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    /**
     * A new array is built on each call, so a caller that changes the result cannot alter the
     * stored values.
     */
    public synchronized int[] getOrientation() {
        int[] rOrientations = new int[ARRAY_SIZE];
        rOrientations[DATA_X] = mOrientations[DATA_X];
        rOrientations[DATA_Y] = mOrientations[DATA_Y];
        rOrientations[DATA_Z] = mOrientations[DATA_Z];
        return rOrientations;
    }

    /**
     * The argument needs at least three elements or an ArrayIndexOutOfBoundsException is thrown;
     * any extra elements are ignored.
     */
    public synchronized void setOrientation(int[] orientation) {
        mOrientations[DATA_X] = orientation[DATA_X];
        mOrientations[DATA_Y] = orientation[DATA_Y];
        mOrientations[DATA_Z] = orientation[DATA_Z];
        notify(true);
    }

    public synchronized float[] getOrientationFloat() {
        float[] rOrientations = new float[ARRAY_SIZE];
        rOrientations[DATA_X] = mOrientationsFloats[DATA_X];
        rOrientations[DATA_Y] = mOrientationsFloats[DATA_Y];
        rOrientations[DATA_Z] = mOrientationsFloats[DATA_Z];
        return rOrientations;
    }

    /**
     * Unlike setOrientation, this setter calls no notify.
     */
    public synchronized void setOrientationFloat(float[] orientation) {
        mOrientationsFloats[DATA_X] = orientation[DATA_X];
        mOrientationsFloats[DATA_Y] = orientation[DATA_Y];
        mOrientationsFloats[DATA_Z] = orientation[DATA_Z];
    }
}
