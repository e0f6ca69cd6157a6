/*
 * Keeps a calibration cancel-or-finish status in a private shared-preferences file and never
 * notifies listeners. setCancelStatus writes the status through PermissionDialogs.putIntPref.
 * getCancelStatus reads it back, with CALIBRATE_CANCEL_STATUS_CANCEL as the default. clear, which
 * EnvironmentDataManager.onPause calls, resets the stored value to cancel.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.PermissionDialogs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.compass.model.AbstractModelManager;

public class CalibrateCancelStatusEnvironmentData extends AbstractEnvironmentData {

    private static final String CALIBRATE_CANCEL_SP_NAME = "calibrateCancelSpName";

    private static final String CALIBRATE_CANCEL_STATUS_KEY = "calibrateCancelStatusKey";

    public static final int CALIBRATE_CANCEL_STATUS_CANCEL = 0;

    public static final int CALIBRATE_CANCEL_STATUS_FINISH = 1;

    private int mStatus = CALIBRATE_CANCEL_STATUS_CANCEL;

    public CalibrateCancelStatusEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    @Override
    public void clear() {
        PermissionDialogs.putIntPref(mModelManager.getContext(),CALIBRATE_CANCEL_SP_NAME,
                CALIBRATE_CANCEL_STATUS_KEY, CALIBRATE_CANCEL_STATUS_CANCEL);
    }

    /**
     * The int is widened to long on return. A null context gives the cancel default.
     */
    public long getCancelStatus() {
        Context context = mModelManager.getContext();
        int status = CALIBRATE_CANCEL_STATUS_CANCEL;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(CALIBRATE_CANCEL_SP_NAME,
                    Context.MODE_PRIVATE);
            status = preferences.getInt(CALIBRATE_CANCEL_STATUS_KEY, CALIBRATE_CANCEL_STATUS_CANCEL);
        }
        mStatus = status;
        return mStatus;
    }

    /**
     * There is no notify call, so other code sees the change only when it reads it again.
     */
    public void setCancelStatus(int status) {
        mStatus = status;
        PermissionDialogs.putIntPref(mModelManager.getContext(),CALIBRATE_CANCEL_SP_NAME, CALIBRATE_CANCEL_STATUS_KEY, mStatus);
    }

}
