/*
 * Hosts the location information page and switches its view between a toolbar variant and a full
 * variant based on model data. Construction clears two stored preference values, then builds the
 * first view. Each change in action or accelerometer data recomputes the mode and rebuilds the
 * view only when the mode changed. Touch events and all environment changes are forwarded to the
 * current view. Destroy and initialize set the mode back to -1 so the next update cannot skip as
 * unchanged.
 */
package app.mainfeature;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.compass.CompassLog;
import app.compass.DeviceUtils;
import layer.PageHost;
import com.hihonor.compass.CompassApp;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import overlay.OverlayManager;

/**
 * This is the entry class of LocationInfoView.
 */
public final class LocationInfoLayer extends PageHost {
    /**
     * updateInfoView never produces -1, so holding it forces the next update past the
     * unchanged-mode check.
     */
    private static final int INVALID_MODE = -1;
    private static final int NORMAL_MODE = 0;
    private static final int LAND_MODE = 2;

    /**
     * The UI view of this LocationInfoLayer.
     */
    private CompassInfoPage infoView;

    /**
     * Current view mode.
     */
    private int viewMode = INVALID_MODE;

    /**
     * Constructor.
     * @param overlayManager The OverlayManager of this LocationInfoLayer.
     */
    public LocationInfoLayer(OverlayManager overlayManager) {
        super(overlayManager);
        Context context = overlayManager.getActivity();
        if (context != null) {
            // Resets the stored altitude string to empty; commit writes synchronously before the
            // constructor continues.
            SharedPreferences sharePreferences = context
                    .getSharedPreferences("altitudeSpName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferences.edit();
            editor.putString("altitudeStringKey", "");
            editor.commit();
        }
        Context pressContext = overlayManager.getActivity();
        if (pressContext != null) {
            if (!TextUtils.isEmpty("PressureKey")) {
                SharedPreferences pressSp = pressContext.
                        getSharedPreferences("PressureSpName", Context.MODE_PRIVATE);
                SharedPreferences.Editor presseditor = pressSp.edit();
                // Likewise replaces any previously stored pressure value with 0.
                presseditor.putFloat("PressureKey", 0F);
                presseditor.commit();
            }
        }

        updateInfoView();
    }

    /**
     * Init or update the view.
     */
    private void updateInfoView() {
        RealAndNormalActionEnvironmentData realAndNormalActionEnvironmentData =
                (RealAndNormalActionEnvironmentData) getModelManager().
                        getEnvironmentData(RealAndNormalActionEnvironmentData.class);
        AccelerometerEnvironmentData accelerometerEnvironmentData =
                (AccelerometerEnvironmentData) getModelManager().
                            getEnvironmentData(AccelerometerEnvironmentData.class);
        // Without both data entries the method returns before touching viewMode, so a later call
        // starts over.
        if (realAndNormalActionEnvironmentData == null || accelerometerEnvironmentData == null) {
            return;
        }
        int mode = NORMAL_MODE;
        // Action 1 picks landscape only at direction 90 or 270. For example, action 1 at direction
        // 0 stays at mode 0, and action 2 or any other value also keeps 0.
        if (realAndNormalActionEnvironmentData.getRealAndNormalAction() == 1) {
            int direction = accelerometerEnvironmentData.getDirection();
            if (direction == 90 || direction == 270) {
                mode = LAND_MODE;
            }
        } else if (realAndNormalActionEnvironmentData.getRealAndNormalAction() == 2) {
            // do nothing
        } else {
            CompassLog.logInfo("d", "other");
        }

        // An initialized app overrides the choice above and always uses mode 0.
        if (CompassApp.getInstance().getInitialized()) {
            mode = NORMAL_MODE;
        }

        if (viewMode == mode) {
            return;
        }

        viewMode = mode;

        // Release the current view before a new one is built.
        if (DeviceUtils.hasCameraPermission() || infoView == null) {
            if (infoView != null) {
                infoView.onDestroyView();
            }
            infoView = null;
        }

        CompassLog.logDebug("d", "createNewLocationInfoView---");

        // Same condition as above, so a new view is built exactly when the old one was released or
        // none existed.
        if (DeviceUtils.hasCameraPermission() || (infoView == null)) {
            switch (viewMode) {
                case NORMAL_MODE:
                    infoView = new LocationInfoToolbarPage(this);
                    break;

                case LAND_MODE:
                    // For example, mode 2 with camera permission builds LocationInfoPage, while
                    // mode 2 without it, or mode 0, builds LocationInfoToolbarPage.
                    if (DeviceUtils.hasCameraPermission()) {
                        infoView = new LocationInfoPage(this);
                    } else {
                        infoView = new LocationInfoToolbarPage(this);
                    }
                    break;

                default:
                    break;
            }

            if (null != infoView) {
                // Runs after every rebuild and attaches a new ActionClickListener to the
                // label_four button when the layout has one.
                HwButton rightButton = infoView.rootView.findViewById(R.id.label_four);
                if (rightButton != null) {
                    rightButton.setOnClickListener(new ActionClickListener(0, this));
                }
            }
        }
    }

    @Override
    public final void dispatchTouchEvent(MotionEvent event) {
        if (infoView == null) {
            return;
        }

        infoView.handleTouchEvent(event);
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onEnvironmentChanged(EnvironmentData environmentData, boolean showAnim) {
        // The view mode is updated first, so the change is forwarded to the view for the new mode.
        if ((environmentData instanceof RealAndNormalActionEnvironmentData)
                || (environmentData instanceof AccelerometerEnvironmentData)) {
            updateInfoView();
        }

        if (infoView == null) {
            return;
        }

        infoView.onEnvironmentChanged(environmentData, showAnim);
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        viewMode = INVALID_MODE;

        if (infoView != null) {
            infoView.onDestroyView();
        }

        infoView = null;
    }

    @Override
    public final void onInitialize() {
        super.onInitialize();
        // Clearing the mode makes updateInfoView evaluate again even if the data still maps to the
        // previous mode.
        viewMode = INVALID_MODE;
        updateInfoView();
    }
}
