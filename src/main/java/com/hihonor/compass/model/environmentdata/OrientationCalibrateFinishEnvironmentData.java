/*
 * Keeps a calibration-finished flag that starts false, with a plain getter and setter; setting it
 * calls no notify and takes no lock.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class OrientationCalibrateFinishEnvironmentData extends AbstractEnvironmentData {
    private boolean isCalibrateIsFinish = false;
    public OrientationCalibrateFinishEnvironmentData(
            AbstractModelManager manager) {
        super(manager);
    }

    public boolean getCalibrateFinish() {
        return isCalibrateIsFinish;
    }

    public void setCalibrateFinish(boolean isCalibrateFinish) {
        isCalibrateIsFinish = isCalibrateFinish;
    }

}
