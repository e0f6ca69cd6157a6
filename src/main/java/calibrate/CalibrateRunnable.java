/*
 * Runnable that dispatches on kind to one of two static actions on its untyped target: kind 0
 * casts it to CalibratePage for the deferred finish step, and any other kind casts it to
 * LocationInfoToolbarPage to update its layout.
 */
package calibrate;

import app.mainfeature.LocationInfoToolbarPage;

public final class CalibrateRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CalibrateRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CalibratePage.showMainFeatureAfterAnnouncement((CalibratePage) this.target);
                return;
            // Every kind other than 0 lands here, so the target must then be a
            // LocationInfoToolbarPage or the cast throws.
            default:
                LocationInfoToolbarPage.updateLayout((LocationInfoToolbarPage) this.target);
                return;
        }
    }
}
