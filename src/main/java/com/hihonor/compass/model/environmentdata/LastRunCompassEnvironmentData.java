/*
 * Stores three long values, for the enter time, the exit time and the last accuracy record, each
 * in its own shared-preferences file through PermissionDialogs' long helpers. Getters read from
 * storage on every call and keep no field copy. Setters write straight through, and none of them
 * notify listeners. Every method is synchronized on this instance, so a get and a set on the same
 * object never run at once.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.PermissionDialogs;
import app.compass.CompassLog;

import com.hihonor.compass.model.AbstractModelManager;

public class LastRunCompassEnvironmentData extends AbstractEnvironmentData {

    private static final String TAG = LastRunCompassEnvironmentData.class.getSimpleName();

    private static final String LAST_ENTER_SP_NAME = "last_enter_sp_name";

    private static final String LAST_ENTER_KEY = "last_enter_key";

    private static final String LAST_EXIT_SP_NAME = "last_exit_sp_name";

    private static final String LAST_EXIT_KEY = "last_exit_key";

    private static final String LAST_ACCURACY_SP_NAME = "last_accuracy_sp_name";

    private static final String LAST_ACCURACY_KEY = "last_accuracy_key";

    public LastRunCompassEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    /**
     * The stored value, and the default when it is absent, both come from
     * PermissionDialogs.getLongPref.
     */
    public synchronized long getEnterCompass() {
        return PermissionDialogs.getLongPref(mModelManager.getContext(),
                LAST_ENTER_SP_NAME, LAST_ENTER_KEY);
    }

    public synchronized long getExitCompass() {
        return PermissionDialogs.getLongPref(mModelManager.getContext(),
                LAST_EXIT_SP_NAME, LAST_EXIT_KEY);
    }

    public synchronized long getLastRecordAccuracy() {
        return PermissionDialogs.getLongPref(mModelManager.getContext(),
                LAST_ACCURACY_SP_NAME, LAST_ACCURACY_KEY);
    }

    /**
     * Logs without the value, then stores the time under the enter key.
     */
    public synchronized void setEnterCompass(long time) {
        CompassLog.logInfo(TAG, "setEnterCompass>>>> ");
        PermissionDialogs.putLongPref(mModelManager.getContext(),
                LAST_ENTER_SP_NAME, LAST_ENTER_KEY, time);
    }

    public synchronized void setExitCompass(long time) {
        CompassLog.logInfo(TAG, "setExitCompass>>>> ");
        PermissionDialogs.putLongPref(mModelManager.getContext(),
                LAST_EXIT_SP_NAME, LAST_EXIT_KEY, time);
    }

    /**
     * Unlike the enter and exit setters, this one writes no log line.
     */
    public synchronized void setLastRecordAccuracy(long time) {
        PermissionDialogs.putLongPref(mModelManager.getContext(),
                LAST_ACCURACY_SP_NAME, LAST_ACCURACY_KEY, time);
    }

}
