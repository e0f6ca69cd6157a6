/*
 * Supplies the layer page for a state: a CalibrateState gets one CalibratePage, built on first
 * request and reused afterwards, so its view, handler and sensor choice persist; every other state
 * gets a new DefaultLayerController.
 */
package calibrate;

import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;
import overlay.OverlayManager;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.calibrate.CalibrateState;

public final class CalibratePageFactory extends BaseLayerFactory {
    private CalibratePage calibratePage;

    public CalibratePageFactory(OverlayManager overlayManager) {
        super(overlayManager);
    }

    @Override // layer.BaseLayerFactory
    public final PageHost createLayer(LayerState layerState) {
        if (layerState instanceof CalibrateState) {
            if (this.calibratePage == null) {
                this.calibratePage = new CalibratePage(this.overlayManager);
            }
            return this.calibratePage;
        }
        return new DefaultLayerController(this.overlayManager);
    }
}
