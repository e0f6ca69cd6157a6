/*
 * Holds the latest location fix, the network and GPS enable flags, a request state and a vertical
 * dilution value. setLocation wraps each new fix in a LocationElement and then notifies. notify is
 * overridden so that listeners hear nothing until a first fix exists, which also silences setVdop
 * changes before then. The provider flags and the request state change without notifying, and
 * getIsEnable is true if either provider is enabled.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.CompassLog;
import app.compass.OrientationMath;

import android.location.Location;
import android.location.LocationManager;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.dataunit.LocationElement;

public class LocationEnvironmentData extends AbstractEnvironmentData {

    private static final String TAG = LocationEnvironmentData.class.getSimpleName();

    private LocationElement mLocationElement;

    /**
     * Compared through OrientationMath.isFloatEqual, so only a value that differs from the current
     * one triggers notify.
     */
    private float mVdop = 999.0f;

    private boolean mIsNetworkEnable = false;

    private boolean mIsGpsEnable = false;

    private RequestState mRequestState = RequestState.DEFAULT;

    public LocationEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public LocationElement getElement() {
        return mLocationElement;
    }

    public boolean getIsEnable() {
        return mIsNetworkEnable || mIsGpsEnable;
    }

    public RequestState getRequestState() {
        return mRequestState;
    }

    @Override
    public void notify(boolean isEnvironmentDataChanged) {
        // The incoming flag is ignored and listeners always receive true, but only once a fix has
        // been stored.
        if (mLocationElement != null) {
            super.notify(true);
        }
    }

    public void setIsEnable(boolean isEnable, String provider) {
        // Providers other than network and GPS only produce a debug log and change no flag.
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            mIsNetworkEnable = isEnable;
        } else if (LocationManager.GPS_PROVIDER.equals(provider)) {
            mIsGpsEnable = isEnable;
        } else {
            CompassLog.logDebug(TAG, "other --");
        }
        // Logs true when both providers are disabled, which is the inverse of getIsEnable.
        CompassLog.logDebug(TAG, "getIsEnable --" + (!mIsNetworkEnable && !mIsGpsEnable));

    }

    public void setLocation(Location location, String provider, long createTime) {
        mLocationElement = new LocationElement(location, provider, createTime);
        notify(true);
    }

    public void setRequestState(RequestState requestState) {
        mRequestState = requestState;
    }

    public void setVdop(float vdop) {
        if (OrientationMath.isFloatEqual(mVdop, vdop)) {
            return;
        }
        mVdop = vdop;
        notify(true);
    }

    public enum RequestState {
        DEFAULT, REQUESTING, SUCCESS, FAILURE
    }

}
