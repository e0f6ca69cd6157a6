/*
 * Abstract factory that maps a LayerState to the PageHost an overlay layer should show, holding
 * the OverlayManager for the pages it builds.
 */
package layer;

import com.hihonor.compass.model.state.LayerState;

import overlay.OverlayManager;

/**
 * Gives an overlay layer the page for each layer state.
 */
public abstract class BaseLayerFactory {
    protected OverlayManager overlayManager;

    public BaseLayerFactory(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    public abstract PageHost createLayer(LayerState layerState);
}
