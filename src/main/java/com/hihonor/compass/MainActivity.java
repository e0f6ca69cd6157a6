/*
 * Hosts the compass screen: onCreate builds an overlay manager, a controller registry and a
 * ModelManager, and later lifecycle, touch, back, configuration and permission events are
 * forwarded to them. On resume it resumes the overlay layers and the model, restores the last
 * layer state and posts a CompassTask to a background HandlerThread. On pause it drops pending
 * tasks and pauses layers, controllers and model in turn. Permission and activity results update
 * environment data objects that are looked up by class in the model. The window stays on, is laid
 * out into the display cutout, and gets its system UI flags re-applied when focus returns.
 */
package com.hihonor.compass;

import app.compass.sensor.ControllerRegistry;
import app.compass.sensor.DialogController;
import app.compass.sensor.KeepScreenOnController;
import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.PermissionDialogs;
import task.CompassTask;
import overlay.OverlayManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.DialogOperateEnvironment;
import com.hihonor.compass.model.environmentdata.FirstRunAfterInstallEnvironmentData;
import com.hihonor.compass.model.environmentdata.LastRunCompassEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;

import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * Set at the end of onResume and cleared at the end of onPause; SystemUiVisibilityListener
     * reads it so flags are only re-applied while resumed.
     */
    boolean resumed = false;
    /**
     * Package-visible so SystemUiVisibilityListener can read and update the decor view and the
     * accumulated flags.
     */
    View decorView;
    /**
     * Flags only accumulate: each re-apply ORs in the view's current visibility, and no path
     * clears bits.
     */
    int systemUiFlags;
    private ModelManager modelManager;
    private OverlayManager mOverlayManager;
    private ControllerRegistry mControllerRegistry;
    /**
     * Background thread whose handler runs the CompassTask posted in onResume, keeping that work
     * off the UI thread.
     */
    private final HandlerThread mInitThread = new HandlerThread("initThread");
    private Handler mHandler;
    /**
     * Reassigned on every requestPermissionsOnce call; no other method reads it.
     */
    private SharedPreferences mSharedPreferences;

    protected final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 2 with result 101 takes this branch; request code 4 needs RESULT_OK and
        // takes the next.
        if (requestCode == 2 && resultCode == 101) {
            if (modelManager.getEnvironmentData(
                    NetworkPremissionEnvironmentData.class) != null) {
                // Without a barometer, the location settings prompt appears only when coarse
                // location is already granted. This block and the next test hasBarometerSensor in
                // opposite ways, so shouldShowLocationSettings runs at most once per result.
                if (!DeviceCapability.hasBarometerSensor(this)
                        && DeviceUtils.hasCoarseLocationPermission()) {
                    ((DialogController) mControllerRegistry.getListener(DialogController.class))
                            .shouldShowLocationSettings();
                }
            }

            if (DeviceCapability.hasBarometerSensor(this)) {
                // With a barometer, a disabled network gets a tip dialog instead of the location
                // settings prompt.
                if (!DisplayUtils.isNetworkEnabled(this)) {
                    PermissionDialogs.showTipDialog(this);
                } else {
                    ((DialogController) mControllerRegistry.getListener(DialogController.class))
                            .shouldShowLocationSettings();
                }
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // A result with no intent is ignored rather than read as unchecked.
            if (data == null) {
                return;
            }
            // A missing extra counts as false, so it is recorded as a cancel.
            boolean isChecked = data.getBooleanExtra(
                    "auto_calibrate_is_checked", false);
            CompassLog.logInfo("MainActivity",
                    "SettingsActivity onActivityResult isChecked = "
                            + isChecked);
            NetworkPremissionEnvironmentData mNetworkPermission =
                    (NetworkPremissionEnvironmentData) modelManager
                            .getEnvironmentData(
                                    NetworkPremissionEnvironmentData.class);
            DialogOperateEnvironment mDialogOperate =
                    (DialogOperateEnvironment) modelManager
                            .getEnvironmentData(
                                    DialogOperateEnvironment.class);
            // Nothing is recorded unless the network permission data exists; only then is the
            // dialog choice stored, as OK when checked and cancel otherwise.
            if (mNetworkPermission != null) {
                mNetworkPermission.setData(isChecked);
                if (isChecked) {
                    if (mDialogOperate != null) {
                        mDialogOperate.setClickOk();
                    }
                } else {
                    if (mDialogOperate != null) {
                        mDialogOperate.setClickCancel();
                    }
                }
            }
        }
    }

    public final void onBackPressed() {
        // An overlay with an active layer takes the back press; the activity finishes through
        // super only when no layer is active or no overlay manager exists yet.
        if ((mOverlayManager == null)
                || (!mOverlayManager.hasActiveLayer())) {
            super.onBackPressed();
        }
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Device utilities are re-initialised with the new configuration before the screen size
        // data is notified, so anything reacting to that notification sees the updated values.
        DeviceUtils.init(this);
        ScreenSizeEnvironmentData sizeData =
                (ScreenSizeEnvironmentData) modelManager
                        .getEnvironmentData(ScreenSizeEnvironmentData.class);
        if (sizeData != null) {
            sizeData.notify(true);
        }
    }

    private View.OnApplyWindowInsetsListener insetsListener =
            new WindowInsetsListener();

    public final void onCreate(Bundle savedInstanceState) {
        CompassLog.logDebug("MainActivity",
                "time start onCreate=" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        // The thread must be started first: HandlerThread.getLooper waits for the looper to be
        // ready and returns null if the thread is not alive, and without a looper no handler is
        // created.
        mInitThread.start();
        if (mInitThread.getLooper() != null) {
            mHandler = new Handler(mInitThread.getLooper());
        }
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.compass_main);

        WindowManager.LayoutParams mLayoutParams =
                this.getWindow().getAttributes();
        // Lets content extend into the short-edge cutout area; WindowInsetsListener then reports
        // the cutout's safe top inset to DeviceUtils.
        mLayoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        this.getWindow().setAttributes(mLayoutParams);

        decorView = this.getWindow().getDecorView();
        this.systemUiFlags = 5376;
        SystemPropertiesEx.getBoolean("msc.config.tint",
                false);
        // The starting flags are merged with whatever the decor view already shows, so existing
        // visibility bits stay set.
        this.systemUiFlags |= decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(systemUiFlags);
        decorView.setOnApplyWindowInsetsListener(insetsListener);
        decorView.setOnSystemUiVisibilityChangeListener(
                new SystemUiVisibilityListener(this));
        DeviceUtils.init(this);
        // The overlay manager and controller registry must exist before ModelManager is built. Its
        // constructor registers both as listeners through getOverlayManager and getControllerRegistry.
        mOverlayManager = new OverlayManager(this);
        mControllerRegistry = new ControllerRegistry(this);
        modelManager = new ModelManager(this);

        LastRunCompassEnvironmentData mLastRunCompassEnvironmentData =
                (LastRunCompassEnvironmentData) modelManager
                        .getEnvironmentData(
                                LastRunCompassEnvironmentData.class);
        // Records the time the compass was entered; onDestroy stores the matching exit time.
        if (mLastRunCompassEnvironmentData != null) {
            mLastRunCompassEnvironmentData.setEnterCompass(
                    System.currentTimeMillis());
        }

        CompassLog.logDebug("MainActivity",
                "time end onCreate=" + System.currentTimeMillis());
        // Display initialisation runs last, after the model and its listeners exist.
        DisplayUtils.initDisplay(this);
    }

    public final void onDestroy() {
        super.onDestroy();
        // Stops the background looper; pending CompassTask messages are not run after this.
        mInitThread.quit();
        mOverlayManager.destroyLayers();
        LastRunCompassEnvironmentData mLastRunCompassEnvironmentData =
                (LastRunCompassEnvironmentData) modelManager
                        .getEnvironmentData(
                                LastRunCompassEnvironmentData.class);
        if (mLastRunCompassEnvironmentData != null) {
            mLastRunCompassEnvironmentData.setExitCompass(
                    System.currentTimeMillis());
        }
    }

    protected final void onPause() {
        FirstRunAfterInstallEnvironmentData mFirstRunAfterInstall = (FirstRunAfterInstallEnvironmentData)
                modelManager.getEnvironmentData(FirstRunAfterInstallEnvironmentData.class);
        if (mFirstRunAfterInstall != null) {
            mFirstRunAfterInstall.setFirstRun(false);
        }
        // Cancels anything still queued on the init thread, such as a CompassTask posted in
        // onResume that has not run yet.
        mHandler.removeCallbacksAndMessages(null);
        // Layers, then controllers, then the model are paused, reversing the order onResume starts
        // them, where controllers are resumed through startFeatures.
        mOverlayManager.pauseLayers();
        mControllerRegistry.pauseAll();
        modelManager.onPause();
        super.onPause();
        resumed = false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The overlay sees every touch first, but its return value is ignored, so the event is
        // always also dispatched through super.
        if (mOverlayManager != null) {
            mOverlayManager.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        if (requestCode == 2) {
            NetworkPremissionEnvironmentData mNetworkPermission =
                    (NetworkPremissionEnvironmentData) modelManager.getEnvironmentData(
                            NetworkPremissionEnvironmentData.class);
            if (mNetworkPermission != null) {
                // Request code 2 marks network permission as granted and prompts for location
                // settings only when there is no barometer and coarse location is granted; in any
                // other case the result is dropped.
                if (!DeviceCapability.hasBarometerSensor(this) && DeviceUtils.hasCoarseLocationPermission()) {
                    mNetworkPermission.setData(true);
                    ((DialogController) mControllerRegistry.getListener(DialogController.class))
                            .shouldShowLocationSettings();
                }
            }
        } else if (requestCode == 1) {
            // Request code 1 only logs whether both location and camera permissions are held;
            // nothing else changes.
            if (DeviceUtils.hasLocationPermission()
                    && DeviceUtils.hasCameraPermission()) {
                CompassLog.logInfo("MainActivity", "All Permission is Granted");
            } else {
                CompassLog.logInfo("MainActivity",
                        "Some Permission is Denied");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected final void onResume() {
        super.onResume();

        // Resets the stored sensor permission cancel flag to false on every resume.
        PermissionDialogs.putBooleanPref(this, "sensor_permission_sp_name",
                "sensor_permission_is_cancel", false);

        CompassLog.logInfo("MainActivity", "onResume()");

        FirstRunAfterInstallEnvironmentData mFirstRunAfterInstall = (FirstRunAfterInstallEnvironmentData)
                modelManager.getEnvironmentData(FirstRunAfterInstallEnvironmentData.class);
        if (mFirstRunAfterInstall != null) {
            // Asks for the first-run dialog on each resume; onPause clears the first-run flag, so
            // later resumes are no longer first runs.
            mFirstRunAfterInstall.setFirstNeedDialog(true);
        }

        CompassLog.logDebug("MainActivity",
                "time start 1 onResume=" + System.currentTimeMillis());
        mOverlayManager.resumeLayers();
        CompassLog.logDebug("MainActivity",
                "time start 2 onResume=" + System.currentTimeMillis());
        modelManager.onResume();
        // Restores the layer saved in environment data. getLastLayerState always builds a fresh
        // object, so onLayerStateChanged compares by class: on the first resume no state is
        // current and the layer starts, while on later resumes the same class, for example
        // MainFeatureState again, is ignored instead of restarted.
        modelManager.onLayerStateChanged(modelManager.getLastLayerState());
        CompassLog.logDebug("MainActivity",
                "time start 3 onResume=" + System.currentTimeMillis());

        // Posted to the background handler after the model has resumed.
        mHandler.post(new CompassTask(0, this));

        resumed = true;
    }

    /**
     * Static entry point that resumes every registered controller; it reaches the activity's
     * private registry, so it must be given a created activity.
     */
    public static void startFeatures(final MainActivity activity) {
        CompassLog.logDebug("MainActivity", "time start 4 onResume=" + System.currentTimeMillis());
        activity.mControllerRegistry.resumeAll();
        CompassLog.logDebug("MainActivity", "time start 5 onResume=" + System.currentTimeMillis());
    }

    public final void requestPermissionsOnce(String name,
                                             ArrayList<String> permStrings,
                                             int requestCode) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference flag under the given name records that these permissions were requested
        // before. On later calls, if any permission has no rationale to show, the custom
        // permission dialog is shown and no system request is made. For example with two
        // permissions, rationale true then false, the loop breaks at the second and the dialog
        // appears.
        if (mSharedPreferences.getBoolean(name, false)) {
            boolean isRemind = true;
            for (String permStr : permStrings) {
                CompassLog.logInfo("j", "localShouldShowRequestPermissionRationale");
                if (shouldShowRequestPermissionRationale(permStr)) {
                    continue;
                } else {
                    isRemind = false;
                    break;
                }
            }
            if (!isRemind) {
                CompassLog.logInfo("MainActivity", "Do not remind again have notGooglePermission");
                PermissionDialogs.showPermissionDialog(this, permStrings);
                return;
            }
        }

        // The first call sets the flag before requesting, so every later call goes through the
        // rationale check; an empty list passes that check and requests an empty array.
        if (!mSharedPreferences.getBoolean(name, false)) {
            CompassLog.logInfo("MainActivity", "have no tGooglePermission");
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(name, true);
            editor.apply();
        }
        requestPermissions(permStrings.toArray(new String[permStrings.size()]),
                requestCode);
    }

    public final ControllerRegistry getControllerRegistry() {
        return this.mControllerRegistry;
    }

    public final OverlayManager getOverlayManager() {
        return this.mOverlayManager;
    }

    public final ModelManager getModelManager() {
        return modelManager;
    }

    public final void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction restarts the keep-screen-on handling, but only if that controller
        // is registered.
        if (mControllerRegistry.
                getListener(KeepScreenOnController.class)
                != null) {
            ((KeepScreenOnController) (mControllerRegistry
                    .getListener(KeepScreenOnController.class)))
                    .postKeepScreenOn();
        }
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
        CompassLog.logDebug("MainActivity",
                "time start onWindowFocusChanged=" + System.currentTimeMillis());
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus re-applies the accumulated flags, ORed with what the decor view
        // currently shows; losing focus changes nothing.
        if (hasFocus) {
            SystemPropertiesEx.getBoolean("msc.config.tint", false);
            systemUiFlags |= decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(systemUiFlags);
        }
        CompassLog.logDebug("MainActivity",
                "time start onWindowFocusChanged=" + System.currentTimeMillis());
    }
}
