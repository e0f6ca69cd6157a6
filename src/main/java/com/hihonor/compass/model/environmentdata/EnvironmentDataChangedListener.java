/*
 * Callback that receives the changed data holder and the flag passed to notify.
 */
package com.hihonor.compass.model.environmentdata;

public interface EnvironmentDataChangedListener {

    void onEnvironmentDataChanged(EnvironmentData environmentData, boolean isOnResumeSet);

}
