/*
 * Main feature layer state with empty start, stop and data-change hooks, so it reacts to no
 * lifecycle or data events.
 */
package com.hihonor.compass.model.state.mainfeature;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;

public class MainFeatureState extends AbstractLayerState {
    public MainFeatureState(AbstractModelManager manager) {
        super(manager);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean needAnimation) {
    }
}
