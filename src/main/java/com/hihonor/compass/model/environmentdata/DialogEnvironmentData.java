/*
 * Records the last requested dialog type and action as plain ints and notifies listeners each time
 * setAction runs. Listeners read getDialogType and getAction to react. clear, which
 * EnvironmentDataManager.onPause calls, resets both to DEFAULT_VALUE (0) without notifying.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.CompassLog;

import com.hihonor.compass.model.AbstractModelManager;

public class DialogEnvironmentData extends AbstractEnvironmentData {

    private static final String TAG = "DialogEnvironmentData";

    public static final int DIALOG_TYPE_CHECK_MAGNETOMETER = 3;

    public static final int DIALOG_TYPE_USE_LOCATION_USE_NETWORK = 8;

    public static final int DIALOG_TYPE_NO_PRESSURE_USE_LOCATION = 9;

    public static final int DIALOG_TYPE_OPEN_LOCATION = 11;

    public static final int ACTION_OPEN = 1;

    public static final int ACTION_CLOSE = 2;

    public static final int ACTION_CANCEL = 3;

    public static final int DEFAULT_VALUE = 0;

    private int mDialogType;

    private int mAction;

    public DialogEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    @Override
    public void clear() {
        this.mDialogType = DEFAULT_VALUE;
        this.mAction = DEFAULT_VALUE;
    }

    public int getAction() {
        return mAction;
    }

    public int getDialogType() {
        return mDialogType;
    }


    public void setAction(int dialogType, int action) {
        CompassLog.logWarn(TAG, "showUseNetworkDialog---" + dialogType + " " + action);
        // Both fields are set before notify, so listeners read the new type and action as a pair.
        this.mDialogType = dialogType;
        this.mAction = action;
        notify(true);
    }
}
