/*
 * Creates layers by state type. Every MainFeatureState gets the same LocationInfoLayer, built on
 * first request and cached in locationPage. Each other state gets a new DefaultLayerController on
 * every call.
 */
package app.mainfeature;

import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;
import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;
import overlay.OverlayManager;

/**
 * The factory to create the instance of LocationInfoLayer.
 */
public final class MainFeatureLayerFactory extends BaseLayerFactory {
    private LocationInfoLayer locationPage;

    public MainFeatureLayerFactory(OverlayManager overlay) {
        super(overlay);
    }

    @Override
    public final PageHost createLayer(LayerState state) {
        if (state instanceof MainFeatureState) {
            // Caching keeps one instance, so its constructor's preference reset runs only once per
            // factory.
            if (locationPage == null) {
                locationPage = new LocationInfoLayer(overlayManager);
            }
            return locationPage;
        }

        return new DefaultLayerController(overlayManager);
    }
}
