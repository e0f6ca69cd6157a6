package app.compass.sensor;

import android.location.GnssStatus;

import app.compass.CompassLog;

/**
 * Receives GNSS status callbacks for a LocationController and logs each stage. Only satellite
 * status changes carry data: they store the satellite count that GpsTimeoutTask reads.
 */
final class GpsStatusCallback extends GnssStatus.Callback {
    final LocationController controller;

    GpsStatusCallback(LocationController locationController) {
        super();
        this.controller = locationController;
    }

    @Override
    public final void onFirstFix(int ttffMillis) {
        super.onFirstFix(ttffMillis);
        CompassLog.logInfo("l", "gpsStatus onFirstFix");
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        super.onSatelliteStatusChanged(gnssStatus);
        CompassLog.logInfo("l", "gpsStatus onSatelliteStatusChanged");
        // The count is overwritten on each update, so it holds the latest value and not a running
        // total.
        controller.satelliteCount = gnssStatus.getSatelliteCount();
    }

    @Override
    public final void onStarted() {
        super.onStarted();
        CompassLog.logInfo("l", "gpsStatus onStarted");
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        CompassLog.logInfo("l", "gpsStatus onStopped");
    }
}
