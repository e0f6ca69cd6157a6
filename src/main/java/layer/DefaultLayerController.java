/*
 * PageHost with no overrides, so every lifecycle hook is empty and its page view stays null.
 */
package layer;

import overlay.OverlayManager;

/**
 * The empty page of a layer that has nothing to show in a state.
 */
public final class DefaultLayerController extends PageHost {
    public DefaultLayerController(OverlayManager overlayManager) {
        super(overlayManager);
    }
}
