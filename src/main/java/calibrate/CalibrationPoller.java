/*
 * Runs one calibration check per tick and then either notifies the view's listener or reposts
 * itself one second later. It shares ticks, accuracy and finished with CalibrateView.
 */
package calibrate;

import app.compass.CompassLog;

final class CalibrationPoller implements Runnable {
    final CalibrateView view;
    
    CalibrationPoller(final CalibrateView view) {
        super();
        this.view = view;
    }
    
    @Override
    public final void run() {
        ++this.view.ticks;
        final int accuracy = this.view.accuracy;
        // For example, with accuracy held at 2, ticks 1 to 4 fail and tick 5, about five seconds
        // after startPolling, completes.
        if (accuracy == 3) {
            CompassLog.logDebug(BaseCalibrateView.logTag, "isCalibrateFinish");
            this.view.finished = true;
        }
        else if (this.view.ticks < 5) {
            this.view.finished = false;
        }
        else {
            this.view.finished = (this.view.accuracy >= 2);
        }
        if (this.view.finished) {
            CompassLog.logDebug(BaseCalibrateView.logTag, "run: isCalibrateFinish");
            this.view.handler.removeCallbacks(this);
            this.view.listener.onComplete();
            // Cleared after onComplete, so isActive reads false again once completion is handled.
            this.view.finished = false;
            return;
        }
        // Reached only when not finished, so polling continues until completion or stopPolling.
        this.view.handler.postDelayed(this.view.pollTask, 1000L);
    }
}
