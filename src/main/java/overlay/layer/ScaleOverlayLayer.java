/*
 * OverlayLayer for full-screen pages, whose page factory is chosen once from an integer kind.
 */
package overlay.layer;

import calibrate.CalibratePageFactory;
import camera.CameraPageFactory;
import layer.BaseLayerFactory;
import overlay.OverlayManager;
import ui.span.SettingPageFactory;

/**
 * The layers whose page fills the screen: 0 camera, 1 calibration, 2 main feature, 3 settings.
 */
public final class ScaleOverlayLayer extends OverlayLayer {
    public ScaleOverlayLayer(OverlayManager overlayManager, int kind) {
        super(createFactory(overlayManager, kind));
    }

    private static BaseLayerFactory createFactory(OverlayManager overlayManager, int kind) {
        // Kinds other than 0, 1 and 2 all get the settings factory, so 3 and out-of-range values
        // such as 9 behave alike.
        switch (kind) {
            case 0:
                return new CameraPageFactory(overlayManager);
            case 1:
                return new CalibratePageFactory(overlayManager);
            case 2:
                // Package named in full to tell this MainFeatureLayerFactory apart from others of
                // the same name.
                return new app.compassview.MainFeatureLayerFactory(overlayManager);
            default:
                return new SettingPageFactory(overlayManager);
        }
    }
}
