/*
 * Calibration mode whose callbacks are all empty, so it does no work on data or layer changes,
 * resume or pause, and leaves back presses unhandled.
 */
package com.hihonor.compass.model.mode;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;

public class CalibrateMode extends AbstractMode {
    public CalibrateMode(AbstractModelManager manager) {
        super(manager);
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean needAnimation) {

    }

    @Override
    public void onLayerStateChanged(AbstractLayerState state) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
