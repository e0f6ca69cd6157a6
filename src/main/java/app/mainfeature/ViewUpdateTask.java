/*
 * Runnable that applies one UI change to a CompassInfoPage. Action 0 enables the calibrate button,
 * and any other action makes the banner invisible while keeping its layout space.
 */
package app.mainfeature;

import android.view.View;

/**
 * Enables the calibrate button or hides the banner, depending on the action.
 */
public final class ViewUpdateTask implements Runnable {
    public final CompassInfoPage infoView;

    public final int action;

    public ViewUpdateTask(CompassInfoPage view, int action) {
        this.action = action;
        this.infoView = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                infoView.calibrateButton.setEnabled(true);
                break;

            default:
                infoView.bannerContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
