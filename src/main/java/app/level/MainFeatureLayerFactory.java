/*
 * Creates the page host for a layer state. A MainFeatureState always gets the same
 * LevelController, created on first use, so its views and animation state carry over between
 * calls. Any other state gets a new DefaultLayerController.
 */
package app.level;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;

import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;
import overlay.OverlayManager;

public final class MainFeatureLayerFactory extends BaseLayerFactory {
    private LevelController levelController;

    public MainFeatureLayerFactory(OverlayManager overlayManager) {
        super(overlayManager);
    }

    @Override // layer.BaseLayerFactory
    public final PageHost createLayer(LayerState layerState) {
        if (layerState instanceof MainFeatureState) {
            if (this.levelController == null) {
                this.levelController = new LevelController(overlayManager);
            }
            return this.levelController;
        }
        return new DefaultLayerController(overlayManager);
    }
}
