/*
 * Lifecycle contract for modes: resume, pause, and whether a back press was handled.
 */
package com.hihonor.compass.model.mode;

public interface Mode {

    void onResume();

    void onPause();

    boolean onBackPressed();
}
