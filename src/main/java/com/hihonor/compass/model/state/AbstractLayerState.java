/*
 * Base layer state with empty start, stop and data-change hooks, so subclasses override only what
 * they need. It keeps the model manager, which is used to reach the activity's listener registry.
 */
package com.hihonor.compass.model.state;

import app.compass.sensor.ControllerRegistry;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;

public class AbstractLayerState implements LayerState,
        EnvironmentDataChangedListener {
    protected AbstractModelManager mModelManager;

    public AbstractLayerState(AbstractModelManager manager) {
        mModelManager = manager;
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean needAnimation) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Returns null when the manager has no activity, so check the result before looking up a
     * listener.
     */
    public ControllerRegistry getControllerManager() {
        MainActivity mainActivity = mModelManager.getActivity();
        if (mainActivity != null) {
            return mainActivity.getControllerRegistry();
        }
        return null;
    }
}
