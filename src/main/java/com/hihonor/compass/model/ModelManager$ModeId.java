package com.hihonor.compass.model;

/**
 * Identifiers of the model's modes; MAX is their count.
 */
public enum ModelManager$ModeId {
    /**
     * mainfeature mode.
     */
    MAINFEATURE,
    /**
     * CALIBRATE mode.
     */
    CALIBRATE,
    /**
     * SETTING mode.
     */
    SETTING,
    /**
     * max.
     */
    MAX
}
