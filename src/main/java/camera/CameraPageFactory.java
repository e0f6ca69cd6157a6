/*
 * Supplies the page for a layer state: MainFeatureState gets one CameraPage, created on first use
 * and reused, so its camera controller and sample buffer persist; any other state gets a new
 * DefaultLayerController each time.
 */
package camera;

import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;
import overlay.OverlayManager;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;

public final class CameraPageFactory extends BaseLayerFactory {
    private CameraPage cameraPage;

    public CameraPageFactory(OverlayManager overlayManager) {
        super(overlayManager);
    }

    @Override // layer.BaseLayerFactory
    public final PageHost createLayer(LayerState layerState) {
        if (layerState instanceof MainFeatureState) {
            if (this.cameraPage == null) {
                this.cameraPage = new CameraPage(this.overlayManager);
            }
            return this.cameraPage;
        }
        return new DefaultLayerController(this.overlayManager);
    }
}
