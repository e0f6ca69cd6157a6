/*
 * Settings mode whose callbacks are all empty, so it reacts to no data or layer changes, does no
 * work on resume or pause, and leaves back presses unhandled.
 */
package com.hihonor.compass.model.mode;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;

public class SettingMode extends AbstractMode {
    public SettingMode(AbstractModelManager manager) {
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
