/*
 * Start and stop hooks implemented by layer states.
 */
package com.hihonor.compass.model.state;

public interface LayerState {

    void onStart();

    void onStop();
}
