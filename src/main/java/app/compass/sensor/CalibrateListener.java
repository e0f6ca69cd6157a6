/*
 * Decides when to switch the model into the calibration screen. Calibration events with
 * needCalibrate 1 are checked against the current layer name read from LayerStateEnvironmentData.
 * On the calibration screen they only clear firstTime; on the main screen they trigger a
 * CalibrateState change, gated by firstTime and isLastCalibrationFinished. onResume re-arms
 * firstTime, and showMainFeature switches back to the main feature layer.
 */
package app.compass.sensor;

import android.content.Context;

import app.compass.CompassLog;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.CalibrateCancelStatusEnvironmentData;
import com.hihonor.compass.model.environmentdata.CalibrateEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.calibrate.CalibrateState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;

public final class CalibrateListener extends EnvironmentListener
{
    /**
     * True from construction, and again after each resume, until the first needCalibrate event
     * arrives on either screen.
     */
    private boolean firstTime = true;

    public CalibrateListener(Context context)
    {
        super(context);
    }

    /**
     * A missing model manager counts as not finished. Missing cancel data, or a status of 1,
     * counts as finished.
     */
    private boolean isLastCalibrationFinished()
    {
        CalibrateCancelStatusEnvironmentData cancelStatus;

        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null)
        {
            return false;
        }
        cancelStatus = (CalibrateCancelStatusEnvironmentData) modelManager.getEnvironmentData(CalibrateCancelStatusEnvironmentData.class);
        if (cancelStatus == null)
        {
            return true;
        }
        if (1L == cancelStatus.getCancelStatus())
        {
            return true;
        }
        return false;
    }

    @Override
    public final void onPause()
    {
    }

    @Override
    public final void onResume()
    {
        firstTime = true;
    }

    /**
     * Returns to the main feature layer; does nothing while the model manager is unavailable.
     */
    public final void showMainFeature()
    {
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null)
        {
            return;
        }
        modelManager.onLayerStateChanged(new MainFeatureState(modelManager));
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData data, boolean isPresistent)
    {
        CalibrateEnvironmentData envData;

        if (data == null)
        {
            return;
        }
        if (data instanceof CalibrateEnvironmentData)
        {
            envData = (CalibrateEnvironmentData) data;
            // Only the value 1 leads anywhere; 0 or any other value is just logged.
            int needCalibrate = envData.getNeedCalibrate();
            CompassLog.logDebug("e", "onEnvironmentDataChanged accuracy>>>> " + needCalibrate);
            if (needCalibrate == 1)
            {
                AbstractModelManager modelManager = getModelManager();
                if (modelManager == null)
                {
                    return;
                }
                String clzName = null;
                // Missing layer data leaves clzName null, which matches neither name below and
                // falls through to the log branch.
                LayerStateEnvironmentData layerStateEnvData = (LayerStateEnvironmentData) modelManager.getEnvironmentData(LayerStateEnvironmentData.class);
                if (layerStateEnvData != null)
                {
                    clzName = layerStateEnvData.get();
                }

                // The layer name is compared case-insensitively with the simple class names of the
                // two states.
                if (CalibrateState.class.getSimpleName().equalsIgnoreCase(clzName))
                {

                    // Already on the calibration screen, so there is no state change; the event
                    // only uses up the first-time pass.
                    if (firstTime)
                    {
                        firstTime = false;
                    }
                }
                else if (MainFeatureState.class.getSimpleName().equalsIgnoreCase(clzName))
                {
                    // On the main screen, the first event after a resume opens calibration
                    // unconditionally. Later events open it only when isLastCalibrationFinished()
                    // is true. It is evaluated separately for the log and for the check, so the
                    // two can differ.
                    if (firstTime)
                    {
                        firstTime = false;
                    }
                    else
                    {
                        CompassLog.logDebug("e", "onEnvironmentDataChanged needCalibrate>>>> " + isLastCalibrationFinished());
                        if (!isLastCalibrationFinished())
                        {
                            return;
                        }
                    }
                    // Fetched again because the activity, held weakly, may be gone.
                    AbstractModelManager modelMgr = getModelManager();
                    if (modelMgr != null)
                    {
                        modelMgr.onLayerStateChanged(new CalibrateState(modelMgr));
                    }

                }
                else
                {
                    CompassLog.logDebug("e", "other");
                }
            }
        }
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState state)
    {
    }
}
