/*
 * Keeps an in-memory flag for whether the first-run dialog is needed, and writes a persistent
 * first-run boolean through PermissionDialogs.putBooleanPref. The two values are independent:
 * setFirstRun does not touch isFirstNeedDialog, and neither setter notifies listeners.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.PermissionDialogs;

import com.hihonor.compass.model.AbstractModelManager;

public class FirstRunAfterInstallEnvironmentData extends AbstractEnvironmentData {
    private static final String FIRST_RUN_SP_NAME = "first_run_sp_name";

    private static final String FIRST_RUN_KEY = "first_run_key";

    private boolean isFirstNeedDialog = false;

    public FirstRunAfterInstallEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public synchronized boolean isFirstNeedDialog() {
        return isFirstNeedDialog;
    }

    public synchronized void setFirstNeedDialog(boolean isFirstNeedDialog) {
        this.isFirstNeedDialog = isFirstNeedDialog;
    }

    public synchronized void setFirstRun(boolean enable) {
        PermissionDialogs.putBooleanPref(mModelManager.getContext(),
                FIRST_RUN_SP_NAME, FIRST_RUN_KEY, enable);
    }
}
