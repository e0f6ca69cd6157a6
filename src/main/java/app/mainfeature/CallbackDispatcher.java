/*
 * Runs one of three confirmation actions on the target, chosen by kind: restarting location
 * updates on a CompassInfoPage, posting a delayed CompassTask on its root view, or finishing the
 * activity behind a CalibratePageDialog.
 */
package app.mainfeature;

import android.app.Activity;
import android.view.View;
import app.calibrate.CalibratePageDialog;
import app.compass.ConfirmCallback;
import layer.PageHost;
import task.CompassTask;

/**
 * Routes a confirmation to the handler selected by the kind.
 */
public final class CallbackDispatcher implements ConfirmCallback {
    public final Object target;

    public final int kind;

    public CallbackDispatcher(int type, Object obj) {
        kind = type;
        target = obj;
    }

    @Override
    public final void run() {
        // The target must match the kind. Kinds 0 and 1 expect a CompassInfoPage and every other
        // kind a CalibratePageDialog, otherwise the cast throws ClassCastException.
        switch (kind) {
            case 0:
                CompassInfoPage.restartLocationUpdates((CompassInfoPage) target);
                break;

            case 1: {
                CompassInfoPage infoPage = (CompassInfoPage) target;
                View rootView = infoPage.rootView;
                if (rootView != null) {
                    // Skipped silently when the page has no root view; otherwise the task runs 500
                    // ms later on the view's UI thread.
                    rootView.postDelayed(new CompassTask(5, infoPage), 500L);
                }
                break;
            }

            default: {
                PageHost page = (CalibratePageDialog) target;
                Activity activity;
                if (page.getOverlayManager() == null) {
                    activity = null;
                } else {
                    activity = page.getOverlayManager().getActivity();
                }
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
        }
    }
}
