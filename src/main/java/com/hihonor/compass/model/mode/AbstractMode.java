/*
 * Base for modes that get environment-data and layer-state callbacks. It keeps the model manager,
 * which subclasses use to look up data and, through the activity, to reach the listener registry.
 */
package com.hihonor.compass.model.mode;

import app.compass.sensor.EnvironmentListenerGroup;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.compass.model.state.LayerStateChangedListener;

public abstract class AbstractMode implements Mode, EnvironmentDataChangedListener,
        LayerStateChangedListener {

    protected AbstractModelManager mModelManager;

    AbstractMode(AbstractModelManager manager) {
        mModelManager = manager;
    }

    /**
     * Returns null while the manager has no activity, so check the result before fetching a
     * listener.
     */
    public EnvironmentListenerGroup getControllerManager() {
        MainActivity mainActivity = mModelManager.getActivity();
        if (mainActivity != null) {
            return mainActivity.getControllerRegistry();
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
