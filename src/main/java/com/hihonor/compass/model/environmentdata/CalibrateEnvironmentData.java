/*
 * Synchronized in-memory flag that says whether calibration is needed. It is DEFAULT (-1) until
 * set, and each set notifies listeners even when the value is unchanged.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class CalibrateEnvironmentData extends AbstractEnvironmentData {

    public static final int DEFAULT = -1;

    public static final int CALIBRATE_NEED = 1;

    private int mNeedCalibrate = DEFAULT;

    public CalibrateEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public synchronized int getNeedCalibrate() {
        return mNeedCalibrate;
    }

    public synchronized void setNeedCalibrate(int needCalibrate) {
        mNeedCalibrate = needCalibrate;
        notify(true);
    }

}
