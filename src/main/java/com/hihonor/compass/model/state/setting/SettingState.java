/*
 * Layer state for the settings page whose start, stop and environment-change hooks are all empty,
 * so it reacts to nothing beyond what its base class does.
 */
package com.hihonor.compass.model.state.setting;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;

public class SettingState extends AbstractLayerState {
    public SettingState(AbstractModelManager modelManager) {
        super(modelManager);
    }

    @Override
    public void onStart(){
    }
    @Override
    public void onStop(){
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData environmentData, boolean isViewHostActive){

    }
}
