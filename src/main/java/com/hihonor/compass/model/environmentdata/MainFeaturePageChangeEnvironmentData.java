/*
 * Tracks the visible main page as COMPASS_PAGE (0) or LEVEL_PAGE (1), starting on the compass
 * page. setCurrentPage stores any int as given and notifies listeners on every call.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class MainFeaturePageChangeEnvironmentData extends AbstractEnvironmentData {

    public static final int COMPASS_PAGE = 0;

    public static final int LEVEL_PAGE = 1;

    private int currentPage = COMPASS_PAGE;

    public MainFeaturePageChangeEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        notify(true);
    }
}
