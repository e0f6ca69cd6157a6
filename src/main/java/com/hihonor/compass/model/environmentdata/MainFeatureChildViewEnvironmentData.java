/*
 * Holds the compass and level root layouts so other code can reach them through the two getters.
 * setViews replaces both together without notifying listeners, and both are null until it is
 * called.
 */
package com.hihonor.compass.model.environmentdata;

import android.widget.RelativeLayout;

import com.hihonor.compass.model.AbstractModelManager;

public class MainFeatureChildViewEnvironmentData extends AbstractEnvironmentData {
    private RelativeLayout mCompassRootView;

    private RelativeLayout mLevelRootView;

    public MainFeatureChildViewEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public RelativeLayout getCompassRootView() {
        return mCompassRootView;
    }

    public RelativeLayout getLevelRootView() {
        return mLevelRootView;
    }

    public void setViews(RelativeLayout compassView, RelativeLayout levelView) {
        mCompassRootView = compassView;
        mLevelRootView = levelView;
    }
}
