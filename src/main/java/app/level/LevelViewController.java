/*
 * Base for a level view. It inflates its layout into the level root view held in
 * MainFeatureChildViewEnvironmentData and keeps the latest accelerometer and orientation samples.
 * It calls the subclass's updateLevel whenever a new sample arrives and whenever the view is
 * shown. Subclasses bind their widgets, supply the view that gets faded, and implement pausing,
 * resetting and redraw switching; LevelController calls these hooks.
 */
package app.level;

import app.compass.CompassLog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeatureChildViewEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;

import layer.PageHost;

public abstract class LevelViewController {
    private int layoutId;

    protected PageHost layerController;
    protected View rootView;
    /**
     * These starting arrays serve until the first sample arrives. After that they are replaced by
     * the arrays that the environment data returns.
     */
    float[] accelerometerValues = new float[3];
    int[] orientationValues = new int[3];
    float[] orientationFloatValues = new float[3];

    private static final String logTag = "COMPASS_APP_" + LevelViewController.class.getSimpleName();

    public LevelViewController(int layoutId, PageHost layerController) {
        this.layoutId = layoutId;
        this.layerController = layerController;
    }

    public void inflateView() {
        MainFeatureChildViewEnvironmentData environmentData =
                (MainFeatureChildViewEnvironmentData)getModelManager().getEnvironmentData(MainFeatureChildViewEnvironmentData.class);
        RelativeLayout levelRootView = environmentData != null ? environmentData.getLevelRootView() : null;
        // The level root view is passed as the parent; it is null when that data entry is missing.
        // The inflated result goes to bindViews, which sets rootView.
        bindViews(layerController.getOverlayManager().getInflater().inflateInto(this.layoutId, levelRootView));
    }

    public abstract void bindViews(View view);

    public abstract View getLevelView();

    public void removeFromParent() {
        MainFeatureChildViewEnvironmentData environmentData =
                (MainFeatureChildViewEnvironmentData)getModelManager().getEnvironmentData(MainFeatureChildViewEnvironmentData.class);
        ViewGroup childViewParent = environmentData != null ? environmentData.getLevelRootView() : null;
        // Without the root there is no parent to remove rootView from.
        if (childViewParent == null) {
            return;
        }
        childViewParent.removeView(this.rootView);
    }

    protected final ModelManager getModelManager() {
        return this.layerController.getModelManager();
    }

    public void onEnvironmentData(EnvironmentData data, boolean stateChanged) {
        if (data == null) {
            return;
        }
        // Only accelerometer and orientation updates change the stored samples and trigger
        // updateLevel; other data is ignored here.
        if ((data instanceof AccelerometerEnvironmentData) || (data instanceof OrientationEnvironmentData)) {
            if (data instanceof AccelerometerEnvironmentData) {
                this.accelerometerValues = ((AccelerometerEnvironmentData)data).getAccelerometer();
            }
            else if (data instanceof OrientationEnvironmentData) {
                OrientationEnvironmentData orientationData = (OrientationEnvironmentData)data;
                this.orientationValues = orientationData.getOrientation();
                this.orientationFloatValues = orientationData.getOrientationFloat();
                // Index 2 is mirrored around 180; for example, 30 becomes 150.
                this.orientationValues[2] =  180 - this.orientationValues[2];
                int[] orientation = this.orientationValues;
                int i = orientation[1];
                // Index 1 is folded. Values above 180 become their distance below 360, for example
                // 350 becomes 10. Other values are negated, for example 20 becomes -20.
                if (i > 180) {
                    orientation[1] = 360 - i;
                }
                else {
                    orientation[1] = 0 - i;
                }
            }
            else {
                CompassLog.logInfo(logTag, "other");
            }
            updateLevel();
        }
    }

    /**
     * Loads the current samples, transformed as in onEnvironmentData, so the view can draw before
     * the next sensor update arrives.
     */
    public void onShow() {
        AccelerometerEnvironmentData accelerometerEnvironmentData = (AccelerometerEnvironmentData)this.layerController.getModelManager().getEnvironmentData(AccelerometerEnvironmentData.class);
        if (accelerometerEnvironmentData != null) {
            this.accelerometerValues = accelerometerEnvironmentData.getAccelerometer();
        }
        OrientationEnvironmentData orientationEnvironmentData = (OrientationEnvironmentData)this.layerController.getModelManager().getEnvironmentData(OrientationEnvironmentData.class);
        if (orientationEnvironmentData != null) {
            this.orientationValues = orientationEnvironmentData.getOrientation();
            this.orientationFloatValues = orientationEnvironmentData.getOrientationFloat();
            this.orientationValues[2] =  180 - this.orientationValues[2];
            int[] orientation = this.orientationValues;
            int i = orientation[1];
            if (i > 180) {
                orientation[1] = 360 - i;
            }
            else {
                orientation[1] = 0 - i;
            }
        }
        updateLevel();
    }

    /**
     * Does nothing here; NormalLevelController overrides it to stop updates and hide its root
     * view.
     */
    public void onHide() {
    }

    /**
     * LevelController calls this when page 0 becomes current. When page 1 becomes current it calls
     * resetState and then setPageActive(true).
     */
    public abstract void pauseUpdates();

    public abstract void resetState();

    public abstract void updateLevel();

    public abstract void setPageActive(boolean active);
}
