/*
 * Callback that receives the new layer state when the layer state changes.
 */
package com.hihonor.compass.model.state;

public interface LayerStateChangedListener {
    void onLayerStateChanged(AbstractLayerState state);
}
