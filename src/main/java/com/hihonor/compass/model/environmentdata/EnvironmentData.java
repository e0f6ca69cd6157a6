package com.hihonor.compass.model.environmentdata;

/**
 * Observable data item. In this package notify is always called with true, and the base store
 * returns false.
 */
public interface EnvironmentData {

    /**
     * Add EnvironmentData change listener.
     */
    void addEnvironmentDataChangedListener(EnvironmentDataChangedListener listener);

    /**
     * Clear EnvironmentData
     */
    void clear();

    /**
     * notify EnvironmentData change
     */
    void notify(boolean success);

    /**
     * Remove EnvironmentData change listener.
     */
    void removeEnvironmentDataChangedListener(EnvironmentDataChangedListener listener);

    /**
     * Save EnvironmentData.
     */
    boolean store();
}
