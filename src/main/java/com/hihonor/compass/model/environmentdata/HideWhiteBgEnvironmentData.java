package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class HideWhiteBgEnvironmentData extends AbstractEnvironmentData {

    private boolean isHideBgFlag = false;

    public HideWhiteBgEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    /**
     * Stores the flag and notifies listeners on every call, even when the value is the same.
     */
    public void setmHideBgFlag(boolean mHideBgFlag) {
        this.isHideBgFlag = mHideBgFlag;
        notify(true);
    }

}
