/*
 * Tracks two orientation states under one lock. One is the general state, STANDUP or LIEDOWN,
 * which starts at LIEDOWN. The other is the camera state, CAMERASTANDUP or CAMERALIEDOWN, which
 * starts at CAMERALIEDOWN. Setters store any int without checking it and call notify(true) even
 * when the value is unchanged.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class OrientationVerticalEnvironmentData extends AbstractEnvironmentData {
    public static final int STANDUP = 1;

    public static final int LIEDOWN = 2;

    public static final int CAMERASTANDUP = 3;

    public static final int CAMERALIEDOWN = 4;

    private int mOrientation = LIEDOWN;

    private int mCameraOrientation = CAMERALIEDOWN;

    public OrientationVerticalEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    public synchronized int getOrientation() {
        return mOrientation;
    }

    public synchronized int getmCameraOrientation() {
        return mCameraOrientation;
    }

    public synchronized void setOrientation(int orientation) {
        mOrientation = orientation;
        notify(true);
    }

    public synchronized void setmCameraOrientation(int cameraOrientation) {
        mCameraOrientation = cameraOrientation;
        notify(true);
    }
}
