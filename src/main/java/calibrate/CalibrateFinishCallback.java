/*
 * Completion listener for the classic calibration view: it writes true into the shared
 * calibration-finish data, then asks the page's layer controller to show the main feature.
 */
package calibrate;

import gps.CompletionListener;

final class CalibrateFinishCallback implements CompletionListener {
    final CalibratePage page;

    CalibrateFinishCallback(CalibratePage page) {
        this.page = page;
    }

    @Override // gps.CompletionListener
    public final void onComplete() {
        CalibratePage calibratePage = this.page;
        calibratePage.setCalibrateFinish(true);
        calibratePage.getLayerController().showMainFeature();
    }
}
