package app.compass.sensor;

import app.compass.CompassLog;

import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData.RequestState;

/**
 * LocationController posts this task 10 seconds after starting a location request. When it runs,
 * it marks a request that is still pending as failed and stops updates through
 * LocationController.stopLocationUpdates.
 */
final class GpsTimeoutTask implements Runnable {
    final LocationController controller;

    GpsTimeoutTask(LocationController locationController) {
        this.controller = locationController;
    }

    @Override
    public final void run() {
        if (controller.satelliteCount == 0) {
            CompassLog.logInfo("l", "removeUpdates GPS_PROVIDER");
        }
        if (controller.locationManager == null) {
            return;
        }
        LocationEnvironmentData locationData = controller.getLocationData();
        // Only REQUESTING becomes FAILURE. A SUCCESS written by a fix that arrived in time is
        // kept.
        if (locationData != null && locationData.getRequestState() == RequestState.REQUESTING) {
            locationData.setRequestState(RequestState.FAILURE);
        }
        LocationController.stopLocationUpdates(controller);
    }
}
