/*
 * Tracks which of two views is shown and whether a camera surface is shown. It starts with the
 * normal view shown and the camera surface hidden.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class RealAndNormalActionEnvironmentData extends AbstractEnvironmentData {
    public static final int REAL_SHOW_NORMAL_HIDE = 1;

    public static final int NORMAL_SHOW_REAL_HIDE = 2;

    public static final int CAMERA_SURFACEVIEW_SHOW = 3;
    public static final int CAMERA_SURFACEVIEW_HIDE = 4;
    private int mRealAndNormalAction = NORMAL_SHOW_REAL_HIDE;

    private int mCameraAction = CAMERA_SURFACEVIEW_HIDE;

    /**
     * Time of the last accepted view switch. Starting at zero lets the first switch pass the 450
     * ms check.
     */
    private long mLastUpdateActionTime = 0;

    private static final long ANIMATOR_DURATION_TIME = 450;

    public RealAndNormalActionEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    public synchronized int getRealAndNormalAction() {
        return mRealAndNormalAction;
    }

    public synchronized int getmCameraAction() {
        return mCameraAction;
    }

    /**
     * A switch is accepted only if it differs from the current action and at least 450 ms have
     * passed since the last accepted switch. For example, after a switch accepted at 1000, a
     * request at 1300 is dropped rather than queued, while one at 1450 goes through and notifies.
     */
    public synchronized void setRealAndNormalAction(int action) {
        if (mRealAndNormalAction != action
                && System.currentTimeMillis()
                - mLastUpdateActionTime >= ANIMATOR_DURATION_TIME) {
            mLastUpdateActionTime = System.currentTimeMillis();
            mRealAndNormalAction = action;
            notify(true);
        }
    }
    /**
     * Stores the camera action without calling notify.
     */
    public synchronized void setmCameraAction(int cameraAction) {
        if (mCameraAction == cameraAction) {
            return;
        }
        mCameraAction = cameraAction;
    }
}
