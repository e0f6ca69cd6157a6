/*
 * Click listener that maps kind to one of three actions. Kind 0 handles the camera permission and
 * kind 1 toggles the location tip on a CompassInfoPage, while any other kind opens settings on a
 * MainFeatureLayer.
 */
package app.mainfeature;

import android.view.View;
import app.compassview.MainFeatureLayer;

/**
 * Routes a click to the handler selected by the kind.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;

    public final int kind;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CompassInfoPage.handleCameraPermission((CompassInfoPage) target);
                break;

            case 1:
                CompassInfoPage.toggleLocationTip((CompassInfoPage) target);
                break;

            default:
                MainFeatureLayer.openSettings((MainFeatureLayer) target);
                break;
        }
    }
}
