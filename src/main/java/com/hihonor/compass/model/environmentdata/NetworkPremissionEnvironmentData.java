/*
 * Stores whether the user allows network use in shared preferences. getPremission reads the stored
 * flag back into the field on each call, and the flag defaults to false when nothing was saved.
 * setData writes the flag, the time it was saved and an auto-calibrate switch, then calls
 * notify(true).
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.CompassReport;
import app.compass.PermissionDialogs;

import android.content.Context;

import com.hihonor.compass.model.AbstractModelManager;

public class NetworkPremissionEnvironmentData extends AbstractEnvironmentData {

    private static final String NETWORK_PREMISSION_KEY = "networkPremissionKey";

    private static final String NETWORK_SET_DATA_TIME_KEY = "networkSetDataTimeKey";

    private static final String NETWORK_PREMISSION_SP_NAME = "networkPremissionSpName";

    private boolean mIsAllowUseNetwork;

    /**
     * Set once in the constructor from the manager, and stays null if the manager was null. Only
     * the report call in setData uses it; the preference calls ask the manager for its context
     * each time.
     */
    private Context mContext;

    public NetworkPremissionEnvironmentData(AbstractModelManager manager) {
        super(manager);
        if (manager != null) {
            mContext = manager.getContext();
        }
    }

    public boolean getPremission() {
        mIsAllowUseNetwork = PermissionDialogs.getBooleanPref(mModelManager.getContext(),
                NETWORK_PREMISSION_SP_NAME, NETWORK_PREMISSION_KEY, false);
        return mIsAllowUseNetwork;
    }

    public void setData(boolean isAllowUseNetwork) {
        mIsAllowUseNetwork = isAllowUseNetwork;
        long currentTime = System.currentTimeMillis();
        // The altitude calibration report is sent only when network use is allowed, not when it is
        // turned off.
        if (mIsAllowUseNetwork) {
            CompassReport.reportAutoCalibrateAltitude(mContext);
        }
        PermissionDialogs.putLongPref(mModelManager.getContext(), NETWORK_PREMISSION_SP_NAME,
                NETWORK_SET_DATA_TIME_KEY, currentTime);
        PermissionDialogs.putBooleanPref(mModelManager.getContext(), NETWORK_PREMISSION_SP_NAME,
                NETWORK_PREMISSION_KEY, mIsAllowUseNetwork);
        Context context = mModelManager.getContext();
        if (context != null) {
            PermissionDialogs.putBooleanPref(context, "auto_calibrate_switch", "auto_calibrate_switch",
                    mIsAllowUseNetwork);
        }
        notify(true);
    }

    @Override
    public void clear() {
    }

}
