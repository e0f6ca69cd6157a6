/*
 * Runnable that performs one of several UI actions on a stored target, chosen by kind. Kind 0
 * starts MainActivity features, 1 completes calibration, 2 redraws a CompassView, 3 updates a
 * LocationInfoPage layout, 4 triggers calibration from the toolbar page, and any other value
 * requests location updates on a CompassInfoPage.
 */
package task;

import calibrate.CalibratePage;

import app.mainfeature.CompassInfoPage;
import app.mainfeature.LocationInfoPage;
import app.mainfeature.LocationInfoToolbarPage;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.ui.page.compass.CompassView;

public final class CompassTask implements Runnable {
    public final Object target;
    public final int kind;
    public CompassTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target is cast to the type that its kind expects, so a mismatched pair throws
     * ClassCastException when run.
     */
    public void run() {
        switch (this.kind) {
            case 0:
                MainActivity.startFeatures((MainActivity)this.target);
                break;

            case 4:
                LocationInfoToolbarPage.triggerCalibrate((LocationInfoToolbarPage)this.target);
                break;

            case 3:
                LocationInfoPage.updateLayout((LocationInfoPage)this.target);
                break;

            case 2:
                ((CompassView)this.target).invalidate();
                break;

            case 1:
                CalibratePage.completeCalibrate((CalibratePage)this.target);
                break;

            default:
                CompassInfoPage.requestLocationUpdates((CompassInfoPage)this.target);
                break;
        }
    }
}
