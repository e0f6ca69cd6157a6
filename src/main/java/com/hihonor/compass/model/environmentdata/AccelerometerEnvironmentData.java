/*
 * Stores the latest accelerometer reading and derives two values from it: an orientation in
 * degrees, which is -1 until known and 0 to 359 after that, and a direction rounded to 0, 90, 180
 * or 270. setAccelerometer copies the three axes, computes the orientation first and then the
 * direction from it, and notifies listeners. Every accessor is synchronized on the instance, and
 * getAccelerometer returns a copy of the reading.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class AccelerometerEnvironmentData extends AbstractEnvironmentData {

    private static final int BEVEL_135 = 135;

    private static final int BEVEL_225 = 225;

    private static final int BEVEL_315 = 315;

    private static final int BEVEL_45 = 45;

    private static final int ORI_45 = 45;

    public static final int ORI_90 = 90;

    public static final int ORI_180 = 180;

    public static final int ORI_270 = 270;

    public static final int ORI_0 = 0;

    private static final int DEGRESS_360 = 360;

    private static final int COMPASS_MULTIPLE = 4;

    private static final int COMPASS_LATTICE_NUMBER = 25;

    private static final int ARRAY_SIZE = 3;

    private static final int DATA_X = 0;

    private static final int DATA_Y = 1;

    private static final int DATA_Z = 2;

    private static final int ORIENTATION_UNKNOWN = -1;

    private static final int ORIENTATION_CHANGE_DELTA = 1;

    private static final float ONE_EIGHTY_OVER_PI = 57.29578f;

    /**
     * When a computed angle is within ORIENTATION_CHANGE_DELTA of one of these diagonals, the
     * previously stored orientation is kept.
     */
    private static final int[] BEVELS = {45, 135, 225, 315};

    private float[] mAccelerometers = new float[3];

    private int mOrientation = ORIENTATION_UNKNOWN;

    private int mDirection = ORI_0;

    public AccelerometerEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    /**
     * Rounds to the nearest multiple of 90 using integer division. For example, 44 gives 89/90*90
     * = 0, 46 gives 91/90*90 = 90, and 330 gives 375/90 = 4, then 360 % 360 = 0. An unknown -1
     * gives 44/90 = 0.
     */
    private int calDirection(int orientation) {
        return (orientation + ORI_45) / ORI_90 * ORI_90 % DEGRESS_360;
    }

    /**
     * calc orientation.
     *
     * @return orientation
     */
    private int calOrientation(float[] values) {
        float absoluteX = -values[DATA_X];
        float absoluteY = -values[DATA_Y];
        float absoluteZ = -values[DATA_Z];

        boolean isOrientationLegal = false;
        float squareX = absoluteX * absoluteX;
        float squareY = absoluteY * absoluteY;
        float squareZ = absoluteZ * absoluteZ;
        // The tilt is usable when 4*(x²+y²) >= z², that is, when the horizontal part is at least
        // half of |z|. A device lying nearly flat fails this test.
        float magnitudeXY = (squareX + squareY) * COMPASS_MULTIPLE;
        int orientation = ORIENTATION_UNKNOWN;

        if (magnitudeXY >= squareZ) {
            isOrientationLegal = true;
            float arcTangent = (float) Math.atan2(-absoluteY, absoluteX);
            // The angle is atan2(values[Y], -values[X]). For example, the reading (0, 9.8, 0)
            // gives atan2(9.8, 0) = 90°, so the orientation is 0. The reading (9.8, 0, 0) gives
            // 180°, so 90 - 180 = -90, which the loop below turns into 270.
            orientation = ORI_90 - Math.round(arcTangent * ONE_EIGHTY_OVER_PI);

            // compass orientation
            while (orientation >= DEGRESS_360) {
                orientation -= DEGRESS_360;
            }

            while (orientation < ORI_0) {
                orientation += DEGRESS_360;
            }

            // keep the previous orientation near the diagonals
            for (int bevel : BEVELS) {
                // For example, 44, 45 and 46 all lie within 1 of 45, so the old mOrientation is
                // returned.
                if (Math.abs(orientation - bevel) <= ORIENTATION_CHANGE_DELTA) {
                    return mOrientation;
                }
            }
        } else if (squareZ - magnitudeXY > COMPASS_LATTICE_NUMBER) {
            onOrientationInvalid();
        }

        if (!isOrientationLegal || orientation == ORIENTATION_UNKNOWN) {
            return mOrientation;
        }

        return orientation;
    }

    private void onOrientationInvalid() {

    }

    /**
     * Returns a new array, so callers cannot change the stored values.
     */
    public synchronized float[] getAccelerometer() {
        float[] values = new float[3];
        values[DATA_X] = mAccelerometers[DATA_X];
        values[DATA_Y] = mAccelerometers[DATA_Y];
        values[DATA_Z] = mAccelerometers[DATA_Z];
        return values;
    }

    public synchronized int getDirection() {
        return mDirection;
    }

    public synchronized int getOrientation() {
        return mOrientation;
    }

    /**
     * acce needs at least three elements. Listeners are notified on every call, even when nothing
     * changed, and while this lock is still held.
     */
    public synchronized void setAccelerometer(float[] acce) {
        mAccelerometers[DATA_X] = acce[DATA_X];
        mAccelerometers[DATA_Y] = acce[DATA_Y];
        mAccelerometers[DATA_Z] = acce[DATA_Z];
        mOrientation = calOrientation(mAccelerometers);
        mDirection = calDirection(mOrientation);
        notify(true);
    }

}
