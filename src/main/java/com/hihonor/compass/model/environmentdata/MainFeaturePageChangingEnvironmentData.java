/*
 * Flags whether the main pages are scrolling, false at first. setIsScrolling notifies listeners on
 * every call, so they are told about both true and false values.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class MainFeaturePageChangingEnvironmentData extends AbstractEnvironmentData {

    private boolean mIsScrolling = false;

    public MainFeaturePageChangingEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    public void setIsScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
        notify(true);
    }
}
