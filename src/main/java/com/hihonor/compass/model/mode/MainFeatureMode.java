/*
 * Keeps server pressure data fresh while this mode is resumed. onResume resets the tick counter
 * and the first-entry flag, then starts a one-second java.util.Timer; its task calls
 * requestWeatherIfDue on the timer thread, and onPause cancels it. On each tick the mode either
 * counts toward the next request, when no server pressure has ever arrived, or checks how old that
 * pressure is. A request first checks the location against the cached server data, then asks the
 * altitude listener for a location, but only with network permission.
 */
package com.hihonor.compass.model.mode;

import app.compass.CompassLog;

import app.compass.sensor.AltitudeListener;
import app.compass.sensor.EnvironmentListenerGroup;

import android.util.Log;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;
import com.hihonor.compass.model.environmentdata.RequestWeatherActionEnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives periodic pressure-server refreshes from a one-second timer. Each tick calls
 * requestWeatherIfDue.
 */
public class MainFeatureMode extends AbstractMode {

    private static final String TAG = "COMPASS_APP_MainFeatureMode";

    private Timer timer;

    private TimerTask task;

    /**
     * Request period, in one-second ticks or in elapsed seconds: 1200 ticks of one second is
     * twenty minutes.
     */
    private static final int TIME_PICK = 1200;

    private static final int TIME_INVERL = 60;

    private static final int ONE_SECOND = 1000;

    /**
     * Whole seconds since the server pressure was last obtained, recomputed by doNext on each
     * tick.
     */
    private long mRecordLastRefreshTime = 0;

    /**
     * Ticks counted while no server pressure has been obtained; reset on resume and after each
     * request.
     */
    private int count = 0;

    /**
     * True until the first doNext after resume, which may then request at once if the data is
     * already at least TIME_PICK seconds old.
     */
    private boolean mIsFirstIn = true;

    /**
     * Read by the scan task on the timer thread; a tick does nothing while this is true.
     */
    boolean isPause = true;

    public MainFeatureMode(AbstractModelManager manager) {
        super(manager);
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean needAnimation) {

    }

    @Override
    public void onLayerStateChanged(AbstractLayerState state) {

    }

    @Override
    public void onResume() {
        count = 0;
        mIsFirstIn = true;
        startScanTask();
    }

    @Override
    public void onPause() {
        stopScanTask();
    }

    private AltitudeListener getComputeAltitudeController() {
        EnvironmentListenerGroup controller = getControllerManager();
        if (controller != null) {
            return (AltitudeListener) controller.getListener(AltitudeListener.class);
        }
        return null;
    }

    public void checkRequestFromWeather() {
        LocationEnvironmentData dataLocation = (LocationEnvironmentData)
                mModelManager.getEnvironmentData(LocationEnvironmentData.class);
        if (dataLocation != null) {
            CompassLog.logInfo(TAG, " -- Start Refresh 1!");
            // 200.0 is outside any valid latitude or longitude, and it is passed on when there is
            // no location fix.
            double lat = 200.0;
            double lng = 200.0;
            if (dataLocation.getElement() != null
                    && dataLocation.getElement().getLocation() != null) {
                lat = dataLocation.getElement().getLocation().getLatitude();
                lng = dataLocation.getElement().getLocation().getLongitude();
            }
            PressureServerEnvironmentData serverData =
                    (PressureServerEnvironmentData) mModelManager.getEnvironmentData(
                            PressureServerEnvironmentData.class);
            if (serverData != null) {
                CompassLog.logInfo(TAG, " -- Start Refresh 2!");
                if (serverData.isEffective(lat, lng) != 0) {
                    CompassLog.logInfo(TAG, " -- Start Refresh 3!");
                    checkUseNetworkAltitude();
                }
            }
        }
    }

    public void checkUseNetworkAltitude() {
        NetworkPremissionEnvironmentData permissionData = (NetworkPremissionEnvironmentData)
                mModelManager.getEnvironmentData(NetworkPremissionEnvironmentData.class);
        if (permissionData == null) {
            return;
        }
        // Without network permission nothing is requested, and a missing altitude listener is
        // skipped silently.
        if (permissionData.getPremission()) {
            CompassLog.logWarn(TAG, " -- checkUseNetworkAltitude in");
            AltitudeListener controller = getComputeAltitudeController();
            if (controller != null) {
                controller.requestLocation();
            }
        }
    }

    public void startScanTask() {
        // Cancelling first means a repeated start never leaves an earlier timer running beside the
        // new one.
        clearAll();
        // Cleared before scheduling because the first tick runs at once, with zero delay.
        isPause = false;
        task = new MainFeatureScanTask(this);
        try {
            timer = new Timer();
            timer.schedule(task, 0, ONE_SECOND);
        } catch (OutOfMemoryError e) {
            Log.i(TAG, "OutOfMemoryError in startScanTask");
        }
    }

    public void stopScanTask() {
        clearAll();
        isPause = true;
    }

    private void clearAll() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void requestWeatherIfDue() {
        PressureServerEnvironmentData serverData = (PressureServerEnvironmentData)
                mModelManager.getEnvironmentData(PressureServerEnvironmentData.class);
        if (serverData != null) {
            // A last time of zero means no server pressure yet, so a request goes out at count 0
            // and then every 1200 ticks. Trace: count 0 requests, resets to 0 and increments to 1;
            // later ticks raise it to 1200, which requests again.
            if (serverData.getLastTime() == 0) {
                if (count % TIME_INVERL == 0) {
                    CompassLog.logInfo(TAG, " -- count: " + count);
                }
                if (count % TIME_PICK == 0) {
                    CompassLog.logInfo(TAG, " -- never obtain pressure from server , request !!");
                    checkRequestFromWeather();
                    count = 0;
                }
                count++;
            } else {
                doNext(serverData);
            }
        }
    }

    private void doNext(PressureServerEnvironmentData serverData) {
        // seconds elapsed since the last pressure obtained from the server
        long mil = System.currentTimeMillis() - serverData.getLastTime();
        mRecordLastRefreshTime = mil / 1000;
        if (mRecordLastRefreshTime % TIME_INVERL == 0) {
            CompassLog.logInfo(TAG, " -- mRecordLastRefreshTime: " + mRecordLastRefreshTime);
        }
        // On the first tick after resume, a request goes out only if the data is already at least
        // 1200 seconds old: 300 returns, 1500 requests. The flag is cleared either way.
        if (mIsFirstIn) {
            mIsFirstIn = false;
            if (mRecordLastRefreshTime < TIME_PICK) {
                return;
            }
            CompassLog.logInfo(TAG, " -- has obtained pressure form server success ,"
                    + "first in , time is TIME_PICK");
        } else {
            RequestWeatherActionEnvironmentData actionData =
                    (RequestWeatherActionEnvironmentData) mModelManager.getEnvironmentData(
                            RequestWeatherActionEnvironmentData.class);
            if (actionData == null) {
                return;
            }
            // Later ticks request only when the elapsed seconds are a non-zero multiple of 1200
            // (1200 or 2400, but not 0 or 1201), and only if the action value is not 1.
            if (mRecordLastRefreshTime % TIME_PICK != 0 || mRecordLastRefreshTime == 0) {
                return;
            }
            if (actionData.getAction() == 1) {
                return;
            }
            CompassLog.logInfo(TAG, " -- has obtained pressure form server success ,"
                    + "not first in, request! ");
        }
        checkRequestFromWeather();
    }
}
