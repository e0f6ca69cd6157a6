package app.compass.sensor;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import app.compass.HiLogger;

import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData.RequestState;

/**
 * Receives location updates for one provider, "gps" or "network" as LocationController builds it.
 * Each usable fix is written into LocationEnvironmentData with the provider name and the current
 * wall-clock time, and the request state becomes SUCCESS. hasFix records whether this provider
 * currently has a fix and is reported through setIsEnable.
 */
final class ProviderLocationListener implements LocationListener {
    final LocationController owner;
    private boolean hasFix;
    private String provider;

    ProviderLocationListener(LocationController locationController, String provider) {
        this.owner = locationController;
        this.hasFix = false;
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // A null location, or one at exactly latitude 0 and longitude 0, is dropped without
        // changing any state.
        if (location == null || (location.getLatitude() == 0.0d && location.getLongitude() == 0.0d)) {
        } else {
            HiLogger.log("onLocationChanged", "读取定位信息");
            this.hasFix = true;
            LocationEnvironmentData locationData = owner.getLocationData();
            if (locationData != null) {
                locationData.setRequestState(RequestState.SUCCESS);
                locationData.setLocation(location, this.provider, System.currentTimeMillis());
                locationData.setIsEnable(this.hasFix, this.provider);
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        this.hasFix = false;
        LocationEnvironmentData locationData = owner.getLocationData();
        if (locationData != null) {
            // A disabled provider is reported as having no fix, under the name passed in by the
            // callback.
            locationData.setIsEnable(this.hasFix, provider);
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // Losing service only clears hasFix. Nothing is written to the data until the next fix or
        // a disable.
        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            this.hasFix = false;
        }
    }
}
