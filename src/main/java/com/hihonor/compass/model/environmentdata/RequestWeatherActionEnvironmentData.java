/*
 * Holds the last weather request action, which starts at 0 and so matches neither REFRESH_ACTION
 * nor STOP_ACTION.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class RequestWeatherActionEnvironmentData extends AbstractEnvironmentData {
    public static final int REFRESH_ACTION = 1;
    public static final int STOP_ACTION = 2;
    private int mAction = 0;

    public RequestWeatherActionEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    public int getAction() {
        return mAction;
    }

    /**
     * Calls notify(true) only when the action changes; setting the same action again does nothing.
     */
    public void setAction(int mAction) {
        if (this.mAction == mAction) {
            return;
        }
        this.mAction = mAction;
        notify(true);
    }

}
