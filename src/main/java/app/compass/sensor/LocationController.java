package app.compass.sensor;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.HiLogger;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData.RequestState;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;

import gps.NmeaVdopListener;

/**
 * Starts and stops location updates from the GPS and network providers, along with NMEA and GNSS
 * status listeners, and writes the request state into LocationEnvironmentData. recordLocation is
 * the one switch: onResume, onPause, restartLocationUpdates and permission changes all call it. It
 * does nothing when the wanted state equals recordingEnabled. After a start, GpsTimeoutTask is
 * posted on the handler to mark a still-pending request failed. ProviderLocationListener and
 * GpsStatusCallback report back through getLocationData and satelliteCount.
 */
public final class LocationController extends EnvironmentListener {
    private LocationEnvironmentData locationData;
    private boolean recordingEnabled;
    private NmeaVdopListener nmeaListener;
    private ProviderLocationListener networkListener;
    private ProviderLocationListener gpsListener;
    /**
     * GpsStatusCallback writes this value and GpsTimeoutTask reads it.
     */
    int satelliteCount;
    private boolean gnssCallbackRemoved;
    private Handler handler;
    private GnssStatus.Callback gnssCallback;
    private Runnable timeoutTask;
    /**
     * onResume sets this and onPause clears it, so a second onResume without a pause does not
     * start the listeners twice.
     */
    private boolean initialized;
    LocationManager locationManager;

    public LocationController(Context context) {
        super(context);
        this.networkListener = new ProviderLocationListener(this, "network");
        this.gpsListener = new ProviderLocationListener(this, "gps");
        this.satelliteCount = 0;
        this.gnssCallbackRemoved = false;
        // new Handler() binds to the looper of the thread that builds this controller, and the
        // timeout task runs on that thread.
        this.handler = new Handler();
        this.gnssCallback = new GpsStatusCallback(this);
        this.timeoutTask = new GpsTimeoutTask(this);
        this.locationManager = context.getSystemService(LocationManager.class);
        this.initialized = false;
    }

    /**
     * Called by GpsTimeoutTask. gnssCallbackRemoved is false while the GNSS callback is
     * registered and true once it has been removed.
     */
    static void stopLocationUpdates(LocationController locationController) {
        LocationManager locationManager = locationController.locationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(locationController.networkListener);
            // The network listener is always removed here. The GPS listener and GNSS callback are
            // removed here only on a device that reports a barometer.
            if (DeviceCapability.hasBarometerSensor(locationController.context)) {
                locationController.locationManager.removeUpdates(locationController.gpsListener);
                if (!locationController.gnssCallbackRemoved) {
                    locationController.locationManager.unregisterGnssStatusCallback(locationController.gnssCallback);
                    locationController.gnssCallbackRemoved = true;
                }
            }
        }
    }

    /**
     * Looks the data object up once and caches it. Without a model manager it returns null and
     * tries again on the next call.
     */
    final LocationEnvironmentData getLocationData() {
        if (this.locationData == null && getModelManager() != null) {
            this.locationData = (LocationEnvironmentData) getModelManager().getEnvironmentData(LocationEnvironmentData.class);
        }
        return this.locationData;
    }

    /**
     * Permission is checked only when starting. A stored denial blocks the start, but missing
     * permission data does not, and stopping never checks it.
     */
    private void recordLocation(boolean enable) {
        if (enable) {
            AbstractModelManager modelManager = getModelManager();
            if (modelManager != null) {
                NetworkPremissionEnvironmentData networkPremissionEnvironmentData = (NetworkPremissionEnvironmentData) modelManager.getEnvironmentData(NetworkPremissionEnvironmentData.class);
                if (networkPremissionEnvironmentData != null && !networkPremissionEnvironmentData.getPremission()) {
                    return;
                }
            }
        }
        CompassLog.logDebug("l", "--recordLocation isRrecord=" + enable + ", isRecordLocation=" + this.recordingEnabled);
        // When the state is unchanged nothing is requested or removed, so repeated starts do not
        // stack listeners or timeouts.
        if (this.recordingEnabled != enable) {
            this.recordingEnabled = enable;
            if (!enable) {
                LocationManager locationManager = this.locationManager;
                if (locationManager != null) {
                    locationManager.removeUpdates(this.gpsListener);
                    this.locationManager.removeUpdates(this.networkListener);
                    LocationEnvironmentData locationData = getLocationData();
                    // A request cut short by the stop goes back to DEFAULT rather than FAILURE. A
                    // finished SUCCESS or FAILURE is left alone.
                    if (locationData != null && locationData.getRequestState() == RequestState.REQUESTING) {
                        locationData.setRequestState(RequestState.DEFAULT);
                    }
                    NmeaVdopListener nmeaVdopListener = this.nmeaListener;
                    if (nmeaVdopListener != null) {
                        this.locationManager.removeNmeaListener(nmeaVdopListener);
                        this.nmeaListener = null;
                    }
                    if (!this.gnssCallbackRemoved) {
                        this.locationManager.unregisterGnssStatusCallback(this.gnssCallback);
                    }
                    // Cancelling the pending timeout keeps GpsTimeoutTask from marking a later
                    // request failed or removing listeners after the stop.
                    this.handler.removeCallbacks(this.timeoutTask);
                    CompassLog.logDebug("l", "stopReceivingLocationUpdates");
                    return;
                }
                return;
            }
            LocationManager locationManager = this.locationManager;
            if (locationManager != null) {
                try {
                    // requested ends true if at least one provider was requested.
                    boolean requested = true;
                    boolean gpsRequested = false;
                    LocationEnvironmentData locationData = getLocationData();
                    // GPS is polled every 3 seconds with no distance filter and gets its GNSS
                    // callback registered alongside. The network provider is polled every 10
                    // seconds or 10 metres.
                    if (locationManager.getProvider("gps") != null) {
                        CompassLog.logDebug("l", "requestLocationUpdates GPS_PROVIDER");
                        this.locationManager.requestLocationUpdates("gps", 3000L, 0.0f, this.gpsListener);
                        this.locationManager.registerGnssStatusCallback(this.gnssCallback);
                        this.gnssCallbackRemoved = false;
                        gpsRequested = true;
                    }
                    if (this.locationManager.getProvider("network") != null) {
                        CompassLog.logDebug("l", "requestLocationUpdates NETWORK_PROVIDER");
                        this.locationManager.requestLocationUpdates("network", 10000L, 10.0f, this.networkListener);
                    } else {
                        // Without a network provider the result falls back to whether GPS was
                        // requested. A device with neither provider posts no timeout and leaves
                        // the request state as it was.
                        requested = gpsRequested;
                    }
                    if (requested) {
                        HiLogger.log("requestLocationUpdates", "定位");
                        if (locationData != null) {
                            locationData.setRequestState(RequestState.REQUESTING);
                        }
                        // Give up on the request if no fix arrives within 10 seconds
                        this.handler.postDelayed(this.timeoutTask, 10000L);
                    }
                } catch (SecurityException unused) {
                    // A SecurityException here, as when location permission is missing, is logged
                    // and ignored. The NMEA listener below is still tried.
                    CompassLog.logWarn("l", "fail to request location update, ignore");
                } catch (IllegalArgumentException unused) {
                    CompassLog.logWarn("l", "provider does not exist ");
                }
                try {
                    // Reuses the listener made in onResume. A new one is built only after a stop
                    // has cleared it, as in restartLocationUpdates.
                    if (this.nmeaListener == null) {
                        this.nmeaListener = new NmeaVdopListener(getModelManager());
                    }
                    this.locationManager.addNmeaListener(this.nmeaListener);
                } catch (SecurityException unused) {
                    CompassLog.logWarn("l", "fail to request location Nmea update, ignore");
                } catch (IllegalArgumentException unused) {
                    CompassLog.logWarn("l", "provider does not exist ");
                }
                CompassLog.logDebug("l", "startReceivingLocationUpdates");
            }
        }
    }

    @Override
    public final void onPause() {
        // Stopping first and then clearing initialized lets the next onResume start everything
        // again.
        recordLocation(false);
        this.nmeaListener = null;
        this.initialized = false;
    }

    @Override
    public final void onResume() {
        if (this.initialized) {
            CompassLog.logInfo("l", "onResume isInitialize -- true");
            return;
        }
        this.nmeaListener = new NmeaVdopListener(getModelManager());
        recordLocation(true);
        this.initialized = true;
    }

    /**
     * Stopping and then starting forces a fresh request, because recordLocation(true) alone does
     * nothing while recording is already on.
     */
    public final void restartLocationUpdates() {
        recordLocation(false);
        recordLocation(true);
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData environmentData, boolean isPersistent) {
        // A permission change starts or stops updates to match the new value. Any other data type
        // is ignored.
        if (environmentData instanceof NetworkPremissionEnvironmentData) {
            boolean premission = ((NetworkPremissionEnvironmentData) environmentData).getPremission();
            CompassLog.logDebug("l", "LocationController NetworkPremissionEnvironmentData --" + premission);
            recordLocation(premission);
        }
    }
}
