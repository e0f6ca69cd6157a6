/*
 * On stop, records whether orientation calibration finished into the calibration cancel status: 1
 * if it finished, 0 otherwise. Start and data changes do nothing.
 */
package com.hihonor.compass.model.state.calibrate;

import app.compass.sensor.CalibrateListener;
import app.compass.sensor.ControllerRegistry;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.CalibrateCancelStatusEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationCalibrateFinishEnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;

public class CalibrateState extends AbstractLayerState {

    public CalibrateState(AbstractModelManager manager) {
        super(manager);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // The data is read through the model manager held by the calibration listener, not the one
        // passed to this state.
        AbstractModelManager modelManager;
        CalibrateListener calibrateController = getCalibrateController();
        // Each lookup is null-checked; if the listener, its manager or either data object is
        // missing, the cancel status is left unchanged.
        if (calibrateController != null
                && (modelManager = calibrateController.getModelManager()) != null) {
            OrientationCalibrateFinishEnvironmentData finishData =
                    (OrientationCalibrateFinishEnvironmentData) modelManager.getEnvironmentData(
                            OrientationCalibrateFinishEnvironmentData.class);
            if (finishData != null) {
                CalibrateCancelStatusEnvironmentData cancelData =
                        (CalibrateCancelStatusEnvironmentData) modelManager.getEnvironmentData(
                                CalibrateCancelStatusEnvironmentData.class);
                if (cancelData != null) {
                    boolean isFinish = finishData.getCalibrateFinish();
                    // Maps the finish flag to the stored status: a finished calibration stores 1,
                    // an unfinished one stores 0.
                    cancelData.setCancelStatus(isFinish ? 1 : 0);
                }
            }
        }
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean needAnimation) {
    }

    /**
     * Returns null when there is no registry; otherwise returns whatever the registry holds for
     * the calibration listener type.
     */
    private CalibrateListener getCalibrateController() {
        ControllerRegistry manager = getControllerManager();
        if (manager != null) {
            return (CalibrateListener) manager.getListener(CalibrateListener.class);
        }
        return null;
    }
}
