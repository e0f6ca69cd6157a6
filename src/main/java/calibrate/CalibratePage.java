/*
 * Hosts the compass calibration screen and picks one of two flows in its constructor: a DOE view
 * when the device has a gyroscope and a magnetic field sensor whose version exceeds 1000,
 * otherwise the classic CalibrateView. Accuracy updates from the environment are passed to
 * whichever view is live. Pause tears down the DOE view or stops classic polling, and resume
 * rebuilds or restarts it. Finishing writes true into the shared calibration-finish data and
 * switches the layer controller to the main feature; when a screen reader is on, announcements and
 * a 3 s delayed step on the handler come first.
 */
package calibrate;

import layer.PageHost;

import app.compass.CompassLog;
import app.compass.DisplayUtils;
import app.compass.PermissionDialogs;
import app.compass.sensor.CalibrateListener;
import overlay.OverlayManager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationAccuracyEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationCalibrateFinishEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;

public final class CalibratePage extends PageHost {
    private CalibrateView calibrateView;
    Context context;
    /**
     * Frame that holds the active calibration view; CalibrateHandler announces through it.
     */
    FrameLayout container;
    /**
     * Live DOE view, or null once pause, exit or completion has removed it.
     */
    private CalibrateDoeagView doeView;
    final CalibrateHandler handler;
    /**
     * Fixed by the constructor; every lifecycle method branches on it to pick the view it handles.
     */
    private boolean useDoeCalibration;
    /**
     * Set by the first completeCalibrate call, so later calls switch at once without announcing;
     * showDoeView clears it for each new view.
     */
    private boolean finishAnnounced;

    public static void showMainFeatureAfterAnnouncement(CalibratePage calibratePage) {
        // Second step of the accessible finish, run by CalibrateRunnable kind 0 three seconds
        // after completeCalibrate's announcement: announce the compass screen, switch to the main
        // feature, then drop the DOE view.
        PermissionDialogs.postViewUpdate(calibratePage.container, R.string.compass_screen_announce);
        CompassLog.logInfo("CalibratePage", "calibrate finish: Compass screen first announcement");
        calibratePage.getLayerController().showMainFeature();
        calibratePage.container.removeView(calibratePage.doeView);
        calibratePage.doeView = null;
    }

    public static void completeCalibrate(CalibratePage calibratePage) {
        // The finish flag is written before either branch, which also stops the help announcement
        // chain in CalibrateHandler.
        calibratePage.setCalibrateFinish(true);
        // Without a screen reader, or when completion was already announced, the page switches
        // right away; otherwise it announces completion and leaves the switch to
        // showMainFeatureAfterAnnouncement.
        if (calibratePage.finishAnnounced || !DisplayUtils.isAccessibilityEnabled(calibratePage.container.getContext())) {
            calibratePage.getLayerController().showMainFeature();
            calibratePage.container.removeView(calibratePage.doeView);
            calibratePage.doeView = null;
        } else {
            PermissionDialogs.postViewUpdate(calibratePage.container, R.string.calibrate_complete_announce);
            CompassLog.logInfo("CalibratePage", "calibrate finish: Calibration complete announcement");
            // Posted on the same handler, so the removeCallbacksAndMessages call in onPause also
            // cancels this deferred switch.
            calibratePage.handler.postDelayed(new CalibrateRunnable(0, calibratePage), 3000);
        }
        // Set after either branch, so a second call during the same DOE session takes the
        // immediate path.
        calibratePage.finishAnnounced = true;
    }

    public CalibratePage(OverlayManager overlayManager) {
        super(overlayManager);
        this.useDoeCalibration = false;
        this.finishAnnounced = false;
        this.handler = new CalibrateHandler(this);
        View rootView = overlayManager.getInflater().inflate(R.layout.calibrate_page);
        this.pageView = rootView.findViewById(R.id.calibrate_page_root);
        // Application context; CalibrateHandler reads it to load the help announcement string.
        this.context = overlayManager.getActivity().getApplicationContext();
        FrameLayout frameLayout = rootView.findViewById(R.id.calibrate_container);
        this.container = frameLayout;
        frameLayout.setBackgroundColor(overlayManager.getActivity().getResources().getColor(R.color.compass_pointer, overlayManager.getActivity().getTheme()));
        Activity activity = overlayManager.getActivity();
        this.useDoeCalibration = false;
        // Both sensors are looked up; only a gyroscope plus a magnetic field sensor of version
        // above 1000 selects the DOE flow. A null activity, a missing SensorManager or a missing
        // sensor leaves the classic flow.
        if (activity != null) {
            SensorManager sensorManager = activity.getSystemService(SensorManager.class);
            boolean hasGyroscope = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null : false;
            if (hasGyroscope) {
                SensorManager sensorManager2 = activity.getSystemService(SensorManager.class);
                if (sensorManager2 != null) {
                    Sensor s = sensorManager2.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    if (s != null && s.getVersion() > 1000) {
                        this.useDoeCalibration = true;
                    }
                }
            }
        }
        // The view is built here once; onResume builds another only when the reference is null.
        if (this.useDoeCalibration) {
            showDoeView();
        } else {
            showCalibrateView();
        }
    }

    @Override // layer.PageHost
    public final void onInitialize() {
    }

    @Override // layer.PageHost
    public final void onPause() {
        super.onPause();
        // The DOE view is destroyed rather than paused; onResume then builds a new one, which
        // clears the finish state and replays the screen announcement.
        if (this.useDoeCalibration) {
            CalibrateDoeagView calibrateDoeagView = this.doeView;
            if (calibrateDoeagView != null) {
                this.container.removeView(calibrateDoeagView);
                this.doeView.destroy();
                this.doeView = null;
            }
        } else {
            // The classic view stays attached and only stops polling; onResume starts it again.
            this.calibrateView.stopPolling();
        }
        // Drops pending announcements and any deferred switch, so none fire while paused; the
        // chain that resume starts counts from zero.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.announceCount = 0;
    }

    @Override // layer.PageHost
    public final void onResume() {
        super.onResume();
        if (this.useDoeCalibration) {
            if (this.doeView == null) {
                showDoeView();
            }
            // Reached after the null check, so a view built here or earlier gets its calibration
            // started.
            this.doeView.startCalibration();
            return;
        }
        if (this.calibrateView == null) {
            showCalibrateView();
        }
        this.calibrateView.startPolling();
    }

    @Override // layer.PageHost
    public final boolean handleExitRequest() {
        LayerStateEnvironmentData data = (LayerStateEnvironmentData) getModelManager().getEnvironmentData(LayerStateEnvironmentData.class);
        // The negated condition holds only when the data exists, its value is not null and it
        // equals "CalibrateState" ignoring case; in every other case the exit goes back to the
        // caller with false.
        if (!(data == null || data.get() == null || !data.get().equalsIgnoreCase("CalibrateState"))) {
            if (this.useDoeCalibration) {
                CalibrateDoeagView calibrateDoeagView = this.doeView;
                if (calibrateDoeagView != null) {
                    this.container.removeView(calibrateDoeagView);
                    this.doeView.destroy();
                    this.doeView = null;
                }
            }
            // Only the DOE view is torn down here; the classic view stays in the container.
            getLayerController().showMainFeature();
            return true;
        }
        return false;
    }

    @Override // layer.PageHost
    public final void onEnvironmentChanged(EnvironmentData environmentData, boolean changeSource) {
        // Null data is ignored.
        if (environmentData != null) {
            // Only accuracy data reaches the views: the DOE view through setAccuracy, the classic
            // view through setOrientationAccuracy. While the current view is null, events return
            // without logging.
            if (this.useDoeCalibration) {
                CalibrateDoeagView calibrateDoeagView = this.doeView;
                if (calibrateDoeagView == null) {
                    return;
                }
                if (environmentData instanceof AccelerometerEnvironmentData) {
                    ((AccelerometerEnvironmentData) environmentData).getAccelerometer();
                    return;
                } else if (environmentData instanceof OrientationEnvironmentData) {
                    ((OrientationEnvironmentData) environmentData).getOrientation();
                    return;
                } else if (environmentData instanceof OrientationAccuracyEnvironmentData) {
                    calibrateDoeagView.setAccuracy(((OrientationAccuracyEnvironmentData) environmentData).getAccuracy());
                    return;
                }
            } else {
                CalibrateView calibrateView = this.calibrateView;
                if (calibrateView != null) {
                    if (environmentData instanceof AccelerometerEnvironmentData) {
                        ((AccelerometerEnvironmentData) environmentData).getAccelerometer();
                        return;
                    } else if (environmentData instanceof OrientationEnvironmentData) {
                        ((OrientationEnvironmentData) environmentData).getOrientation();
                        return;
                    } else if (environmentData instanceof OrientationAccuracyEnvironmentData) {
                        calibrateView.setOrientationAccuracy(((OrientationAccuracyEnvironmentData) environmentData).getAccuracy());
                        return;
                    }
                } else {
                    return;
                }
            }
            // Reached only for data types other than the three checked above.
            CompassLog.logInfo("CalibratePage", "other");
        }
    }

    public final void setCalibrateFinish(boolean calibrateFinish) {
        // Writes into the shared finish data that CalibrateHandler reads to decide whether to keep
        // announcing; nothing happens when the model holds no such data.
        OrientationCalibrateFinishEnvironmentData data = (OrientationCalibrateFinishEnvironmentData) getModelManager().getEnvironmentData(OrientationCalibrateFinishEnvironmentData.class);
        if (data != null) {
            data.setCalibrateFinish(calibrateFinish);
        }
    }

    private void showCalibrateView() {
        this.calibrateView = new CalibrateView(this.overlayManager.getActivity());
        // Builds the classic view to fill the container and wires CalibrateFinishCallback as the
        // listener that BaseCalibrateView calls from onDraw.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.calibrateView.setLayoutParams(layoutParams);
        BaseCalibrateView view = this.calibrateView;
        // The listener is set before the view is added, so it is in place by the time the view can
        // draw.
        view.listener = new CalibrateFinishCallback(this);
        this.container.addView(view);
    }

    private void showDoeView() {
        // Builds a fresh DOE view and clears both finishAnnounced and the shared finish flag for
        // the new session. With accessibility on it announces the screen and starts the help chain
        // by sending message 1 at 3 s to CalibrateHandler. Without an activity nothing is built
        // and doeView keeps its old value.
        Activity activity = this.overlayManager.getActivity();
        if (activity != null) {
            this.doeView = new CalibrateDoeagView(activity);
            this.finishAnnounced = false;
            setCalibrateFinish(false);
            this.doeView.setProcessListener(new CalibrateFinishListener(this, activity));
            this.container.addView(this.doeView);
            if (DisplayUtils.isAccessibilityEnabled(this.container.getContext())) {
                PermissionDialogs.postViewUpdate(this.container, R.string.calibrate_screen_announce);
                CompassLog.logInfo("CalibratePage", "createCalibrateDoeView: Calibrate screen announcement");
                this.handler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    final CalibrateListener getLayerController() {
        // Looks up the CalibrateListener registered with the page services; its showMainFeature is
        // the call that leaves calibration.
        return (CalibrateListener) getServices().getListener(CalibrateListener.class);
    }
}
