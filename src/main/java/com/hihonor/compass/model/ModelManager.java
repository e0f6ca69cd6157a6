/*
 * Concrete model that sets up three modes, main feature, calibrate and setting, and registers them
 * for environment and layer changes. At construction the hosting activity's overlay manager and
 * controller registry are registered before the modes, so they are notified first. It rebuilds the
 * last layer state from the saved class name, falling back to the main feature state, and sends
 * pause and resume on to each mode after the base class has handled the data manager.
 */
package com.hihonor.compass.model;

import app.compass.CompassLog;

import android.content.Context;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.compass.model.mode.AbstractMode;
import com.hihonor.compass.model.mode.CalibrateMode;
import com.hihonor.compass.model.mode.MainFeatureMode;
import com.hihonor.compass.model.mode.SettingMode;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.calibrate.CalibrateState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;
import com.hihonor.compass.model.state.setting.SettingState;

public class ModelManager extends AbstractModelManager {
    private static final String TAG = "COMPASS_APP_ModelManager";
    /**
     * Sized by MAX's ordinal, which is 3, one slot per mode; MAX itself has no slot.
     */
    private AbstractMode[] mModes = new AbstractMode[ModeId.MAX.ordinal()];

    public ModelManager(Context context) {
        super(context);
        initialize();
    }

    private void addListener() {
        // The activity is read from the weak reference set by the base constructor, which needs
        // the context passed in to be a MainActivity.
        MainActivity activity = (MainActivity) mWeakReference.get();
        if (activity != null) {
            // Both objects are added before the modes, and listener lists keep registration order,
            // so on each event the overlay is called first, then the controller registry, then the
            // modes.
            addEnvironmentDataChangedListener(activity.getOverlayManager());
            addEnvironmentDataChangedListener(activity.getControllerRegistry());

            addLayerStateChangedListener(activity.getOverlayManager());
            addLayerStateChangedListener(activity.getControllerRegistry());
        }
    }

    private void initialize() {
        addListener();
        mModes[ModeId.MAINFEATURE.ordinal()] = new MainFeatureMode(this);
        mModes[ModeId.CALIBRATE.ordinal()] = new CalibrateMode(this);
        mModes[ModeId.SETTING.ordinal()] = new SettingMode(this);

        // All three slots are filled above, so every mode gets both environment and layer events.
        for (int i = 0; i < mModes.length; i++) {
            addEnvironmentDataChangedListener(mModes[i]);
            addLayerStateChangedListener(mModes[i]);
        }
    }

    public AbstractLayerState getLastLayerState() {
        AbstractLayerState layerState = null;
        LayerStateEnvironmentData mLayerStateEnvironment =
                (LayerStateEnvironmentData) getEnvironmentData(LayerStateEnvironmentData.class);
        if (mLayerStateEnvironment != null) {
            String layerName = mLayerStateEnvironment.get();
            // Names match without regard to case, so a stored settingstate still restores
            // SettingState.
            if ("SettingState".equalsIgnoreCase(layerName)) {
                layerState = new SettingState(this);
            } else if ("MainFeatureState".equalsIgnoreCase(layerName)) {
                layerState = new MainFeatureState(this);
            } else if ("CalibrateState".equalsIgnoreCase(layerName)) {
                layerState = new CalibrateState(this);
            } else {
                // An unknown name, like missing layer data, falls back to the main feature state.
                CompassLog.logDebug(TAG, "other --");
                layerState = new MainFeatureState(this);
            }
        } else {
            layerState = new MainFeatureState(this);
        }

        return layerState;
    }

    public void onPause() {
        // The data manager is paused first, then the modes in index order; onResume follows the
        // same order.
        super.onPause();
        int length = mModes.length;
        for (int i = 0; i < length; i++) {
            mModes[i].onPause();
        }
    }

    public void onResume() {
        super.onResume();
        int length = mModes.length;
        for (int i = 0; i < length; i++) {
            mModes[i].onResume();
        }
    }

    /**
     * Identifiers of the model's modes; MAX is their count.
     */
    public enum ModeId {
        /**
         * mainfeature mode.
         */
        MAINFEATURE,
        /**
         * CALIBRATE mode.
         */
        CALIBRATE,
        /**
         * SETTING mode.
         */
        SETTING,
        /**
         * max.
         */
        MAX
    }
}
