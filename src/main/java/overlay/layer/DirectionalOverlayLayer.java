/*
 * OverlayLayer whose page factory is picked once, at construction, from an integer kind.
 */
package overlay.layer;

import app.calibrate.CalibrateLayerFactory;
import layer.BaseLayerFactory;
import overlay.OverlayManager;
import R.LayerFactory;

/**
 * The layers drawn in the main feature's pages: 0 calibration dialogs, 1 compass dial, 2 location
 * info, 3 level.
 */
public final class DirectionalOverlayLayer extends OverlayLayer {
    public DirectionalOverlayLayer(OverlayManager overlayManager, int kind) {
        super(createFactory(overlayManager, kind));
    }

    private static BaseLayerFactory createFactory(OverlayManager overlayManager, int kind) {
        // Any kind other than 0, 1 or 2 falls to the level factory, so kind 3 and out-of-range
        // values such as 7 or -1 all get it.
        switch (kind) {
            case 0:
                return new CalibrateLayerFactory(overlayManager);
            case 1:
                return new LayerFactory(overlayManager);
            case 2:
                // Named in full because two MainFeatureLayerFactory classes from different
                // packages are used here.
                return new app.mainfeature.MainFeatureLayerFactory(overlayManager);
            default:
                return new app.level.MainFeatureLayerFactory(overlayManager);
        }
    }
}
